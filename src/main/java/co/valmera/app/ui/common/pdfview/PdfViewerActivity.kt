package co.valmera.app.ui.common.pdfview

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

/** Shows the document at the extra PARAM_DOC_URL. */
class PdfViewerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("PARAM_DOC_URL") ?: return finish()
        setContentView(WebView(this).apply { loadUrl(url) })
    }
}
