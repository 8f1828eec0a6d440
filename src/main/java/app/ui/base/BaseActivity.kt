package app.ui.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import co.april2019.tec.R
import co.valmera.app.ValmeraApplication

/**
 * A screen of the MVP presenters: the loader, the message line and the retry button of
 * layout_status, which a screen's layout includes.
 */
abstract class BaseActivity : AppCompatActivity(), MvpView {

    protected val component get() = (application as ValmeraApplication).component

    /** Whether the message line shows an API error, which goes with its retry when a new call starts. */
    private var errorShown = false

    override fun showLoading() {
        if (errorShown) showMessage(null)
        findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress)?.visibility = View.GONE
    }

    override fun showMessage(message: String?) {
        errorShown = false
        findViewById<View>(R.id.retry)?.visibility = View.GONE
        findViewById<TextView>(R.id.message)?.text = message
    }

    override fun showMessageRes(resId: Int) = showMessage(getString(resId))

    override fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun closeScreen() = finish()

    override fun showApiError(message: String?, bundle: Bundle?, apiTag: String?) {
        showMessage(message)
        errorShown = true
        // A call that left neither a bundle nor a tag has nothing to replay.
        if (bundle != null || apiTag != null) findViewById<View>(R.id.retry)?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                visibility = View.GONE
                retryCall(bundle, apiTag)
            }
        }
    }

    /** Runs the failed call again through the presenter's retry hook. */
    protected open fun retryCall(bundle: Bundle?, apiTag: String?) {}
}
