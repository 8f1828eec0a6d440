/*
 * An empty ViewModel, with no state or methods, built by injection.
 */
package app.network.api

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class NetworkViewModel @Inject constructor() : ViewModel()
