/*
 * Declares an empty, Dagger-constructible view model that holds no state.
 */
package app.videostore.overview.presenter

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class VideoStoreOverviewViewModel @Inject constructor() : ViewModel()
