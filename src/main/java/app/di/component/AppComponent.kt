/*
 * A Dagger singleton component built from AppModule and ViewModelBindingsModule, created through
 * its Factory with the running Application bound as an instance. Screens reach it through the
 * component property of their activity, or through BaseFragment's component() read from
 * ValmeraApplication, and call the matching inject overload early in onCreate, before any @Inject
 * field is read. Dagger then sets those fields, including ones declared in a superclass such as
 * BaseFragment's vmFactory. Injection follows the parameter's declared type, so a new screen needs
 * its own overload here for its fields to be set.
 */
package app.di.component

import android.app.Application
import app.course.batch.CourseBatchActivity
import app.notifications.landing.NotificationsActivity
import app.coupon.mvp.CouponActivity
import app.grow.notifications.recipients.RecipientsActivity
import app.store.tabs.StoreTabsActivity
import app.testStats.presenter.TestStatsActivity
import app.chat.participants.ParticipantsActivity
import app.chat.participants2.ChatUserListActivity
import app.ixdetia.ui.IxdeTiaActivity
import co.valmera.app.ValmeraApplication
import app.meltedor.session.LiveSessionActivity
import app.di.module.ViewModelBindingsModule
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/**
 * Singleton-scoped providers, such as AppModule's ApiService, give one shared instance for each
 * built component.
 */
@Singleton
@Component(modules = [AppModule::class, ViewModelBindingsModule::class])
interface AppComponent {

    @Component.Factory
    interface Factory {
        /**
         * AppModule rebinds this Application as Context, so every injected Context is the
         * application, never an activity.
         */
        fun create(@BindsInstance application: Application): AppComponent
    }

    fun inject(activity: CourseBatchActivity)
    fun inject(activity: NotificationsActivity)
    fun inject(activity: CouponActivity)
    fun inject(activity: RecipientsActivity)
    fun inject(activity: StoreTabsActivity)
    fun inject(activity: TestStatsActivity)

    fun inject(activity: IxdeTiaActivity)
    fun inject(activity: ParticipantsActivity)
    fun inject(activity: ChatUserListActivity)

    fun inject(activity: app.course.content.ContentActivity)
    fun inject(activity: app.wellenia.presenter.WelleNiaActivity)
    fun inject(activity: app.course.online.presenter.CourseOrderActivity)

    fun inject(activity: app.ui.course.overview.BundleOverviewActivity)
    // Analytics: the Application's trackers
    fun inject(application: ValmeraApplication)
    fun inject(activity: LiveSessionActivity)

    fun inject(activity: app.course.online.presenter.CourseManageActivity)
    fun inject(activity: app.content.web.WebContentActivity)
    fun inject(activity: co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity)
    // A student's performance with filters
    fun inject(activity: app.student.performance.filter.StudentProfileActivity)
    fun inject(fragment: app.student.performance.filter.PerformanceFilterFragment)

    fun inject(activity: app.videostore.overview.presenter.StoreCourseActivity)
    // Batch and free resources
    fun inject(activity: edu.evvovex.app.ui.tutor.batchdetails.BatchDetailsActivity)
    fun inject(fragment: edu.evvovex.app.ui.tutor.batchdetails.resources.ResourcesFragment)
    fun inject(activity: co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity)
    // Posters gallery and the edit-poster sheet
    fun inject(fragment: app.grow.posters.ui.PostersFragment)
    fun inject(activity: co.valmera.app.ui.tutor.grow.posters.EditPosterActivity)
}
