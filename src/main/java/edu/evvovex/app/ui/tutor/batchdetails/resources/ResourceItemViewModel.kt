/*
 * Declares an injectable ViewModel that holds no state and does nothing.
 */
package edu.evvovex.app.ui.tutor.batchdetails.resources

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class ResourceItemViewModel @Inject constructor() : ViewModel()
