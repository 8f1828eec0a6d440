/*
 * An androidx ViewModel with an injectable no-argument constructor and no members.
 */
package app.wellenia.presenter.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class DynamicCardViewModel @Inject constructor() : ViewModel()
