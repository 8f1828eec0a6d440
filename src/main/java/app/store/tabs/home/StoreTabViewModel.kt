package app.store.tabs.home

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class StoreTabViewModel @Inject constructor() : ViewModel()
