/*
 * Hosts a JavaScript-enabled WebView that opens the typed address after the view model rewrites
 * it. The page talks to the app through a bridge object, calling download, storage, token and
 * deeplink functions. The view model's LiveData results go back to the page by calling the page's
 * global onDownloads and onDownloadProgress functions with the JSON text. The web view client
 * reports loading and links that need an outside app.
 */
package app.content.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.data.DataManager
import app.ui.base.BaseActivity
import app.utils.DeeplinkHandler
import co.april2019.tec.R
import javax.inject.Inject

/**
 * Web content: a page opened from its address, with the downloads bridge that the page calls
 * (window.ValmeraApp) and the JSON that the view model hands back to the page.
 */
class WebContentActivity : BaseActivity(), CustomWebViewClient.WebViewListener {

    @Inject
    lateinit var vmFactory: ViewModelProvider.Factory
    /**
     * Created lazily through the injected factory, so it must not be touched before
     * component.inject has run in onCreate.
     */
    val viewModel by viewModels<DownloadViewModel> { vmFactory }

    @Inject
    lateinit var dataManager: DataManager

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_web_content)
        webView = findViewById(R.id.web_view)
        // Scripts must run for both the bridge object and evaluateJavascript to do anything.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = CustomWebViewClient(this)
        // The page reaches every Bridge method through window.ValmeraApp. Renaming this string
        // breaks every page call.
        webView.addJavascriptInterface(Bridge(), "ValmeraApp")
        // Observers run on the main thread, where evaluateJavascript must be called. Null values
        // are skipped, so the page is never called with the text null.
        viewModel.downloads.observe(this) { it?.let { callPage("onDownloads", it.toString()) } }
        viewModel.progress.observe(this) { it?.let { callPage("onDownloadProgress", it.toString()) } }
        val address = findViewById<EditText>(R.id.address)
        findViewById<Button>(R.id.open).setOnClickListener {
            webView.visibility = View.VISIBLE
            // The address is trimmed and passed through replaceHashInUrl before loading. The web
            // view is shown only on the first open.
            webView.loadUrl(viewModel.replaceHashInUrl(address.text.toString().trim()))
        }
    }

    /**
     * Builds the call text from the function name and the JSON. For example onDownloads with [1,2]
     * runs onDownloads([1,2]) in the page, so the JSON must be a valid JavaScript expression.
     */
    private fun callPage(function: String, json: String) = webView.evaluateJavascript("$function($json)", null)

    override fun onLoadingChanged(isLoading: Boolean) = if (isLoading) showLoading() else hideLoading()

    override fun onIntentOpened(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showMessage(getString(R.string.no_app_for_link))
        }
    }

    /** What the page calls; the page's calls arrive on another thread. */
    inner class Bridge {
        @JavascriptInterface
        fun fetchDownloads(courseId: String) = viewModel.fetchDownloads(courseId)

        @JavascriptInterface
        fun storeContent(json: String) {
            // JSON that does not parse to a content model gives null and is dropped without
            // reaching the view model.
            parseContentBaseModel(json)?.let { viewModel.storeContent(it) }
        }

        @JavascriptInterface
        fun removeContent(id: String) = viewModel.removeContent(id)

        /**
         * Runs on the bridge thread and returns the state straight to the calling script as a
         * number.
         */
        @JavascriptInterface
        fun getDownloadState(id: String): Int = viewModel.getDownloadState(id)

        @JavascriptInterface
        fun getRefreshTokenBody(): String = viewModel.buildRefreshTokenBody()

        /** Opens the screen of a deeplink given as JSON. */
        @JavascriptInterface
        fun openDeeplink(json: String) = runOnUiThread {
            // Starting another screen has to happen on the main thread, hence the runOnUiThread
            // hand-off. The current user id comes from the data manager at call time.
            DeeplinkHandler.processDeeplink(this@WebContentActivity, parseDeeplink(json), dataManager.getUserId())
        }

        /** Opens the screen of an action written "SCREEN,param,param". */
        @JavascriptInterface
        fun openAction(action: String) = runOnUiThread {
            // Same path as openDeeplink, but the deeplink comes from the comma-separated form.
            DeeplinkHandler.processDeeplink(this@WebContentActivity, parseDeeplinkCsv(action), dataManager.getUserId())
        }
    }
}
