package app.store.tabs.item

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class StoreItemViewModel @Inject constructor() : ViewModel()
