/*
 * An empty ViewModel that Dagger can build through its injectable constructor.
 */
package app.grow.posters.ui.list

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class PosterCategoryViewModel @Inject constructor() : ViewModel()
