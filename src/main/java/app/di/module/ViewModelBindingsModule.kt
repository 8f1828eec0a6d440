package app.di.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.meltedor.session.viewmodel.LiveSessionViewModel
import app.content.web.DownloadViewModel
import app.course.online.presenter.viewmodel.CourseOnlineViewModel
import app.wellenia.presenter.viewmodel.DynamicCardViewModel
import app.folders.edit.FolderListViewModel
import app.folders.edit.FolderViewModel
import app.grow.posters.ui.list.PosterCategoryViewModel
import app.grow.posters.ui.list.PosterPreviewViewModel
import app.grow.posters.ui.list.PostersViewModel
import app.network.api.NetworkViewModel
import app.store.tabs.item.StoreItemViewModel
import app.store.tabs.home.StoreTabViewModel
import app.videostore.overview.presenter.VideoStoreOverviewViewModel
import app.videostore.overview.presenter.VideoStoreViewModel
import app.viewmodels.AnalyticsViewModel
import app.viewmodels.AppViewModelFactory
import app.viewmodels.BasePresenter2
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
import edu.evvovex.app.ui.tutor.batchdetails.resources.ResourceFilterViewModel
import edu.evvovex.app.ui.tutor.batchdetails.resources.ResourceItemViewModel
import edu.evvovex.app.ui.tutor.batchdetails.resources.ResourceViewModel
import dagger.Binds
import dagger.Module

//Add viewModel binding here
@Module
abstract class ViewModelBindingsModule {

    @Binds
    abstract fun bindChapterDetailViewModel(courseOnlineViewModel: ChapterDetailViewModel): ViewModel

    @Binds
    abstract fun bindClassPlannerViewModel(classPlannerViewModel: ClassPlannerViewModel): ViewModel

    /**
     * This binds CourseDetailsViewModel, whatever the parameter is called.
     */
    @Binds
    abstract fun bindCourseDetailsViewModel(courseOnlineViewModel: CourseDetailsViewModel): ViewModel

    @Binds
    abstract fun bindLiveSessionViewModel(liveSessionViewModel: LiveSessionViewModel): ViewModel

    @Binds
    abstract fun bindPosterCategoryViewModel(posterViewModel: PosterCategoryViewModel): ViewModel

    @Binds
    abstract fun bindPosterEditViewModel(posterViewModel: PosterEditViewModel): ViewModel

    @Binds
    abstract fun bindFolderViewModel(folderViewModel: FolderViewModel): ViewModel

    @Binds
    abstract fun bindBatchScheduleViewModel(batchTimingViewModel: BatchScheduleViewModel): ViewModel

    @Binds
    abstract fun bindReportViewModel(reportViewModel: ReportViewModel): ViewModel

    @Binds
    abstract fun bindPostersViewModel(posterViewModel: PostersViewModel): ViewModel

    @Binds
    abstract fun bindStudentListViewModel(studentListViewModel: StudentListViewModel): ViewModel

    @Binds
    abstract fun bindResourceViewModel(resourceViewModel: ResourceViewModel): ViewModel

    @Binds
    abstract fun bindDownloadViewModel(webViewModel: DownloadViewModel): ViewModel

    @Binds
    abstract fun bindFolderListViewModel(addToFolderViewModel: FolderListViewModel): ViewModel

    @Binds
    abstract fun bindStoreTabViewModel(storeTabViewModel: StoreTabViewModel): ViewModel

    @Binds
    abstract fun bindPosterViewModel(posterShareViewModel: PosterShareViewModel): ViewModel

    @Binds
    abstract fun bindPosterPreviewViewModel(posterPreviewViewModel: PosterPreviewViewModel): ViewModel

    @Binds
    abstract fun bindResourceItemViewModel(resourceItemViewModel: ResourceItemViewModel): ViewModel

    /**
     * The name exFileDownloadViewModel is ignored. The bound class is VideoStoreOverviewViewModel.
     */
    @Binds
    abstract fun bindVideoStoreOverviewViewModel(exFileDownloadViewModel: VideoStoreOverviewViewModel): ViewModel

    @Binds
    abstract fun bindResourceFilterViewModel(filterViewModel: ResourceFilterViewModel): ViewModel

    @Binds
    abstract fun bindBatchDetailsViewModel(batchDetailsViewModel: BatchDetailsViewModel): ViewModel

    @Binds
    abstract fun bindBatchTimingViewModel(batchTimingViewModel: BatchTimingViewModel): ViewModel

    @Binds
    abstract fun bindCourseSettingsViewModel(courseSettingsViewModel: CourseSettingsViewModel): ViewModel

    @Binds
    abstract fun bindBatchHomeViewModel(batchHomeViewModel: BatchHomeViewModel): ViewModel

    @Binds
    abstract fun bindLessonViewModel(subjectItemViewModel: LessonViewModel): ViewModel

    @Binds
    abstract fun bindQuizViewModel(subjectViewModel: QuizViewModel): ViewModel

    @Binds
    abstract fun bindScreenViewModel(screenViewModel: ScreenViewModel): ViewModel

    @Binds
    abstract fun bindBasePresenter2(screenViewModel: BasePresenter2): ViewModel


    @Binds
    abstract fun bindSplashViewModel(splashViewModel: SplashViewModel): ViewModel

    @Binds
    abstract fun bindCartViewModel(cartViewModel: CartViewModel): ViewModel

    @Binds
    abstract fun bindUploadViewModel(uploadViewModel: UploadViewModel): ViewModel


    @Binds
    abstract fun bindCourseCardViewModel(courseCardViewModel: CourseCardViewModel): ViewModel

    @Binds
    abstract fun bindCheckoutViewModel(checkoutViewModel: CheckoutViewModel): ViewModel

    @Binds
    abstract fun bindProfileViewModel(profileViewModel: ProfileViewModel): ViewModel

    @Binds
    abstract fun bindStoreItemViewModel(storeItemViewModel: StoreItemViewModel): ViewModel

    @Binds
    abstract fun bindLoginViewModel(loginViewModel: LoginViewModel): ViewModel

    /**
     * Unlike the rest, this returns ViewModelProvider.Factory, so code that asks for a factory
     * receives AppViewModelFactory.
     */
    @Binds
    abstract fun bindAppViewModelFactory(appViewModelFactory: AppViewModelFactory): ViewModelProvider.Factory

    @Binds
    abstract fun bindNetworkViewModel(networkViewModel: NetworkViewModel): ViewModel

    @Binds
    abstract fun bindAnalyticsViewModel(analyticsViewModel: AnalyticsViewModel): ViewModel

    @Binds
    abstract fun bindDynamicCardViewModel(dynamicCardViewModel: DynamicCardViewModel): ViewModel

    @Binds
    abstract fun bindCourseOnlineViewModel(courseOnlineViewModel: CourseOnlineViewModel): ViewModel

    @Binds
    abstract fun bindVideoStoreViewModel(videoStoreViewModel: VideoStoreViewModel): ViewModel

    @Binds
    abstract fun bindScheduleViewModel(scheduleViewModel: ScheduleViewModel): ViewModel

    @Binds
    abstract fun bindPosterListViewModel(posterListViewModel: PosterListViewModel): ViewModel

}
