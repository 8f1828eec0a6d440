package app.main.core.ui.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.di.component.AppComponent
import app.ui.base.MvpView
import co.valmera.app.ValmeraApplication
import javax.inject.Inject

/**
 * A screen in a fragment: the app's Dagger component, and the messages and errors of its
 * presenter, which the host activity (an MvpView, such as BaseActivity) shows; the host's retry
 * hands a failed call back to the fragment's presenter.
 */
abstract class BaseFragment : Fragment(), MvpView {

    /**
     * requireActivity throws when the fragment is not attached. The cast holds only while the
     * application is a ValmeraApplication.
     */
    fun component(): AppComponent = (requireActivity().application as ValmeraApplication).component

    /**
     * Null when detached or when the host is not an MvpView; the calls below are then dropped.
     */
    private val host get() = activity as? MvpView

    /**
     * No loader of the fragment's own; showLoader below goes to the host.
     */
    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showMessage(message: String?) {
        host?.showMessage(message)
    }

    override fun showMessageRes(resId: Int) {
        host?.showMessageRes(resId)
    }

    override fun showToast(message: String?) {
        host?.showToast(message)
    }

    override fun closeScreen() {
        host?.closeScreen()
    }

    override fun showApiError(message: String?, bundle: Bundle?, apiTag: String?) {
        host?.showApiError(message, bundle, apiTag)
    }

    // Screens with a view model (ResourcesFragment): the factory that ViewModelBindingsModule
    // feeds, initViews once the view is created, and the host's loader while a request runs.

    @Inject
    lateinit var vmFactory: ViewModelProvider.Factory

    /**
     * Only showLoader and hideLoader change it.
     */
    private var loading = false
    private var dataLoaded = false

    fun getFragmentComponent() = component()

    fun getBaseActivity(): Activity? = activity

    /**
     * initViews runs before onViewReady, and both run after super, once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        onViewReady(view)
    }

    open fun initViews(view: View) {}

    fun isLoading() = loading

    fun showLoader() {
        loading = true
        host?.showLoading()
    }

    fun hideLoader() {
        loading = false
        host?.hideLoading()
    }

    fun showError(message: String?) = showMessage(message)

    fun showToastRes(resId: Int) = showToast(getString(resId))

    fun setDataLoaded(loaded: Boolean) {
        dataLoaded = loaded
    }

    // Screens that set up their view model once the view is created (PostersFragment): onViewReady
    // runs within onViewCreated; a screen with pull-to-refresh says whether it is refreshing.

    open fun onViewReady(view: View) {}

    /**
     * True by default, for screens without pull-to-refresh.
     */
    open fun isNotRefreshing(): Boolean = true
}
