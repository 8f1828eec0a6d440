package app.main.core.ui.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.di.component.AppComponent
import app.ui.base.MvpView
import co.valmera.app.ValmeraApplication

/**
 * A screen in a fragment: the app's Dagger component, and the messages and errors of its
 * presenter, which the host activity (an MvpView, such as BaseActivity) shows; the host's retry
 * hands a failed call back to the fragment's presenter.
 */
abstract class BaseFragment : Fragment(), MvpView {

    fun component(): AppComponent = (requireActivity().application as ValmeraApplication).component

    private val host get() = activity as? MvpView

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
}
