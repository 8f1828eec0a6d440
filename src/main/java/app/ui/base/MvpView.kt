package app.ui.base

import android.os.Bundle
import androidx.annotation.StringRes

/**
 * What every screen of the MVP presenters can show.
 */
interface MvpView {
    fun showLoading()
    fun hideLoading()
    fun showMessage(message: String?)
    fun showMessageRes(@StringRes resId: Int)
    fun showToast(message: String?)
    fun closeScreen()

    /**
     * An error of a call, with the Bundle and tag that the presenter's retry hook takes back.
     */
    fun showApiError(message: String?, bundle: Bundle?, apiTag: String?)
}
