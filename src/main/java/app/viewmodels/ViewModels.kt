/*
 * Declares view models that have no fields, no methods and no overrides, so onCleared keeps
 * ViewModel's default and nothing is released. Each has an @Inject no-argument constructor, which
 * lets Dagger build it as a Provider for the map that AppViewModelFactory looks classes up in. A
 * screen asking the factory for any of these classes gets a fresh, empty instance that carries
 * nothing between calls.
 */
package app.viewmodels

import androidx.lifecycle.ViewModel
import javax.inject.Inject

// The view models ViewModelBindingsModule binds that no screen of the app uses yet.

class AnalyticsViewModel @Inject constructor() : ViewModel()

class BatchDetailsViewModel @Inject constructor() : ViewModel()

class BatchHomeViewModel @Inject constructor() : ViewModel()

class BatchScheduleViewModel @Inject constructor() : ViewModel()

class BatchTimingViewModel @Inject constructor() : ViewModel()

class CartViewModel @Inject constructor() : ViewModel()

class ChapterDetailViewModel @Inject constructor() : ViewModel()

class CheckoutViewModel @Inject constructor() : ViewModel()

class ClassPlannerViewModel @Inject constructor() : ViewModel()

class CourseCardViewModel @Inject constructor() : ViewModel()

class CourseDetailsViewModel @Inject constructor() : ViewModel()

class CourseSettingsViewModel @Inject constructor() : ViewModel()

class LessonViewModel @Inject constructor() : ViewModel()

class LoginViewModel @Inject constructor() : ViewModel()

class PosterEditViewModel @Inject constructor() : ViewModel()

class PosterListViewModel @Inject constructor() : ViewModel()

class PosterShareViewModel @Inject constructor() : ViewModel()

class ProfileViewModel @Inject constructor() : ViewModel()

class QuizViewModel @Inject constructor() : ViewModel()

class ReportViewModel @Inject constructor() : ViewModel()

class ScheduleViewModel @Inject constructor() : ViewModel()

class ScreenViewModel @Inject constructor() : ViewModel()

class SplashViewModel @Inject constructor() : ViewModel()

class StudentListViewModel @Inject constructor() : ViewModel()

class UploadViewModel @Inject constructor() : ViewModel()
