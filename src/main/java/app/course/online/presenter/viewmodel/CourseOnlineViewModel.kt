/*
 * An AndroidX ViewModel with no members, built through its injectable constructor.
 */
package app.course.online.presenter.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class CourseOnlineViewModel @Inject constructor() : ViewModel()
