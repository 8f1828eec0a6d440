/*
 * Builds, at compile time, a Dagger map from ViewModel classes to the bindings that create them,
 * and names AppViewModelFactory as the ViewModelProvider.Factory. Each @Binds @IntoMap method adds
 * one entry. Its key is the class given to @ViewModelKey, and its value is the concrete class
 * taken as the parameter, exposed as ViewModel. Dagger gathers every entry declared here, together
 * with any other @IntoMap contributions of the same key and value types in the component, into one
 * map. The methods are abstract and never run: Dagger reads only their annotations and signatures
 * to generate the wiring.
 */
package app.di.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.main.core.ui.grow.posters.list.viewmodel.PostersViewModelV2
import app.meltedor.session.viewmodel.LiveSessionViewModel
import app.ui.base.BasePresenter2
import app.content.web.DownloadViewModel
import app.course.online.presenter.viewmodel.CourseOnlineViewModel
import app.wellenia.presenter.viewmodel.DynamicCardViewModel
import app.folders.edit.FolderListViewModel
import app.folders.edit.FolderViewModel
import app.grow.posters.ui.list.PosterCategoryViewModel
import app.grow.posters.ui.list.PosterPreviewViewModel
import app.network.api.NetworkViewModel
import app.store.tabs.item.StoreItemViewModel
import app.store.tabs.home.StoreTabViewModel
import app.videostore.overview.presenter.VideoStoreOverviewViewModel
import app.videostore.overview.presenter.VideoStoreViewModel
import app.viewmodels.AnalyticsViewModel
import app.viewmodels.AppViewModelFactory
import app.viewmodels.BatchDetailsViewModel
import app.viewmodels.BatchHomeViewModel
import app.viewmodels.BatchScheduleViewModel
import app.viewmodels.BatchTimingViewModel
import app.viewmodels.CartViewModel
import app.viewmodels.ChapterDetailViewModel
import app.viewmodels.CheckoutViewModel
import app.viewmodels.ClassPlannerViewModel
import app.viewmodels.CourseCardViewModel
import app.viewmodels.CourseDetailsViewModel
import app.viewmodels.CourseSettingsViewModel
import app.viewmodels.LessonViewModel
import app.viewmodels.LoginViewModel
import app.viewmodels.PosterEditViewModel
import app.viewmodels.PosterListViewModel
import app.viewmodels.PosterShareViewModel
import app.viewmodels.ProfileViewModel
import app.viewmodels.QuizViewModel
import app.viewmodels.ReportViewModel
import app.viewmodels.ScheduleViewModel
import app.viewmodels.ScreenViewModel
import app.viewmodels.SplashViewModel
import app.viewmodels.StudentListViewModel
import app.viewmodels.UploadViewModel
import app.viewmodels.ViewModelKey
import edu.evvovex.app.ui.tutor.batchdetails.resources.ResourceFilterViewModel
import edu.evvovex.app.ui.tutor.batchdetails.resources.ResourceItemViewModel
import edu.evvovex.app.ui.tutor.batchdetails.resources.ResourcesViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

//Add viewModel binding here
@Module
abstract class ViewModelBindingsModule {

    @Binds
    @IntoMap
    @ViewModelKey(ChapterDetailViewModel::class)
    abstract fun bindChapterDetailViewModel(chapterDetailViewModel: ChapterDetailViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ClassPlannerViewModel::class)
    abstract fun bindClassPlannerViewModel(classPlannerViewModel: ClassPlannerViewModel): ViewModel

    /**
     * Dagger can inject the resulting map with plain ViewModel values or with Provider values. The
     * Provider form lets a consumer create only the requested model instead of building every
     * entry up front.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CourseDetailsViewModel::class)
    abstract fun bindCourseDetailsViewModel(courseDetailsViewModel: CourseDetailsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LiveSessionViewModel::class)
    abstract fun bindLiveSessionViewModel(liveSessionViewModel: LiveSessionViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PosterCategoryViewModel::class)
    abstract fun bindPosterCategoryViewModel(posterCategoryViewModel: PosterCategoryViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PosterEditViewModel::class)
    abstract fun bindPosterEditViewModel(posterEditViewModel: PosterEditViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(FolderViewModel::class)
    abstract fun bindFolderViewModel(folderViewModel: FolderViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BatchScheduleViewModel::class)
    abstract fun bindBatchScheduleViewModel(batchScheduleViewModel: BatchScheduleViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ReportViewModel::class)
    abstract fun bindReportViewModel(reportViewModel: ReportViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PostersViewModelV2::class)
    abstract fun bindPostersViewModel(postersViewModel: PostersViewModelV2): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(StudentListViewModel::class)
    abstract fun bindStudentListViewModel(studentListViewModel: StudentListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ResourcesViewModel::class)
    abstract fun bindResourcesViewModel(resourcesViewModel: ResourcesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DownloadViewModel::class)
    abstract fun bindDownloadViewModel(downloadViewModel: DownloadViewModel): ViewModel

    /**
     * Deleting one of these methods removes that class's key from the map, so a later request for
     * that class finds no entry.
     */
    @Binds
    @IntoMap
    @ViewModelKey(FolderListViewModel::class)
    abstract fun bindFolderListViewModel(folderListViewModel: FolderListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(StoreTabViewModel::class)
    abstract fun bindStoreTabViewModel(storeTabViewModel: StoreTabViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PosterShareViewModel::class)
    abstract fun bindPosterShareViewModel(posterShareViewModel: PosterShareViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PosterPreviewViewModel::class)
    abstract fun bindPosterPreviewViewModel(posterPreviewViewModel: PosterPreviewViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ResourceItemViewModel::class)
    abstract fun bindResourceItemViewModel(resourceItemViewModel: ResourceItemViewModel): ViewModel

    /**
     * VideoStoreOverviewViewModel and VideoStoreViewModel share a package but are distinct
     * classes, so each needs its own method and gets its own key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(VideoStoreOverviewViewModel::class)
    abstract fun bindVideoStoreOverviewViewModel(videoStoreOverviewViewModel: VideoStoreOverviewViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ResourceFilterViewModel::class)
    abstract fun bindResourceFilterViewModel(resourceFilterViewModel: ResourceFilterViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BatchDetailsViewModel::class)
    abstract fun bindBatchDetailsViewModel(batchDetailsViewModel: BatchDetailsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BatchTimingViewModel::class)
    abstract fun bindBatchTimingViewModel(batchTimingViewModel: BatchTimingViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CourseSettingsViewModel::class)
    abstract fun bindCourseSettingsViewModel(courseSettingsViewModel: CourseSettingsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BatchHomeViewModel::class)
    abstract fun bindBatchHomeViewModel(batchHomeViewModel: BatchHomeViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LessonViewModel::class)
    abstract fun bindLessonViewModel(lessonViewModel: LessonViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(QuizViewModel::class)
    abstract fun bindQuizViewModel(quizViewModel: QuizViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ScreenViewModel::class)
    abstract fun bindScreenViewModel(screenViewModel: ScreenViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BasePresenter2::class)
    abstract fun bindBasePresenter2(basePresenter2: BasePresenter2): ViewModel


    /**
     * Method order has no effect, because entries are keyed by class, so a new binding can go
     * anywhere in the class body.
     */
    @Binds
    @IntoMap
    @ViewModelKey(SplashViewModel::class)
    abstract fun bindSplashViewModel(splashViewModel: SplashViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CartViewModel::class)
    abstract fun bindCartViewModel(cartViewModel: CartViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(UploadViewModel::class)
    abstract fun bindUploadViewModel(uploadViewModel: UploadViewModel): ViewModel


    @Binds
    @IntoMap
    @ViewModelKey(CourseCardViewModel::class)
    abstract fun bindCourseCardViewModel(courseCardViewModel: CourseCardViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CheckoutViewModel::class)
    abstract fun bindCheckoutViewModel(checkoutViewModel: CheckoutViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProfileViewModel::class)
    abstract fun bindProfileViewModel(profileViewModel: ProfileViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(StoreItemViewModel::class)
    abstract fun bindStoreItemViewModel(storeItemViewModel: StoreItemViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    abstract fun bindLoginViewModel(loginViewModel: LoginViewModel): ViewModel

    /**
     * This is not a map entry: it binds the ViewModelProvider.Factory type itself, so every
     * injection site asking for a Factory receives AppViewModelFactory. A second binding for
     * Factory in the component would be a duplicate-binding error.
     */
    @Binds
    abstract fun bindAppViewModelFactory(appViewModelFactory: AppViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(NetworkViewModel::class)
    abstract fun bindNetworkViewModel(networkViewModel: NetworkViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AnalyticsViewModel::class)
    abstract fun bindAnalyticsViewModel(analyticsViewModel: AnalyticsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DynamicCardViewModel::class)
    abstract fun bindDynamicCardViewModel(dynamicCardViewModel: DynamicCardViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CourseOnlineViewModel::class)
    abstract fun bindCourseOnlineViewModel(courseOnlineViewModel: CourseOnlineViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(VideoStoreViewModel::class)
    abstract fun bindVideoStoreViewModel(videoStoreViewModel: VideoStoreViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ScheduleViewModel::class)
    abstract fun bindScheduleViewModel(scheduleViewModel: ScheduleViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PosterListViewModel::class)
    abstract fun bindPosterListViewModel(posterListViewModel: PosterListViewModel): ViewModel

}
