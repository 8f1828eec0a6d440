/*
 * An empty ViewModel that Dagger can build through its injectable constructor.
 */
package app.folders.edit

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class FolderListViewModel @Inject constructor() : ViewModel()
