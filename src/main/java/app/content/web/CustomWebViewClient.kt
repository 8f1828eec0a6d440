/*
 * Bridges a WebView to an optional listener. Page start and finish report loading as true and
 * false. Non-network URLs become ACTION_VIEW intents handed to the listener, while network URLs
 * load in the same view. A load error hides the view and shows a toast only when the device is
 * offline.
 */
package app.content.web

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.ui.common.utils.StringUtils
import app.utils.NetworkUtils
import co.april2019.tec.R

class CustomWebViewClient(private val listener: WebViewListener?) : WebViewClient() {

    interface WebViewListener {
        fun onLoadingChanged(isLoading: Boolean)
        fun onIntentOpened(intent: Intent)
    }

    override fun onPageFinished(webView: WebView, url: String) {
        super.onPageFinished(webView, url)
        listener?.onLoadingChanged(false)

        StringUtils.onWebPageLoaded(webView)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener?.onLoadingChanged(true)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Errors that occur while online leave the view visible and show nothing; only offline
        // failures hide it.
        if (!NetworkUtils.isNetworkAvailable(view.context)) {
            view.visibility = View.INVISIBLE
            Toast.makeText(view.context, view.context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if(!URLUtil.isNetworkUrl(url)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            listener?.onIntentOpened(intent)
        } else {
            view.loadUrl(url)
        }
        // Returning true for both branches means the WebView never navigates on its own; when
        // listener is null, non-network links are simply dropped.
        return true
    }
}
