package app.main.core.ui.grow.posters.list.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class PostersViewModelV2 @Inject constructor() : ViewModel()
