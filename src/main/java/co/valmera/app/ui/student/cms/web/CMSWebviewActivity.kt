package co.valmera.app.ui.student.cms.web

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** A page of the content system (a test's solution, PARAM_CMS_URL) in a WebView. */
class CMSWebviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply { intent.getStringExtra("PARAM_CMS_URL")?.let { loadUrl(it) } })
    }
}
