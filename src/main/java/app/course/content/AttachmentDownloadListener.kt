/*
 * Handles the download callbacks for one attachment. onError takes the same path as
 * onDownloadFailed. On failure it shows a toast and opens PdfViewerActivity on the attachment's
 * URL. On success it shows a toast and opens the downloaded file through FileUtils.
 */
package app.course.content

import android.content.Context
import android.content.Intent
import android.widget.Toast

import co.april2019.tec.R
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.pdfview.PdfViewerActivity

import app.ui.common.download.DownloadCallback
import app.utils.FileUtils

import java.io.File

internal class AttachmentDownloadListener(
        private val context: Context,
        private val attachment: Attachment
) : DownloadCallback {

    override fun onError(errorMessage: String) {
        onDownloadFailed(errorMessage)
    }

    override fun onDownloadFailed(errorMessage: String) {
        Toast.makeText(context, context.getString(R.string.downloading_failed_try_again), Toast.LENGTH_SHORT).show()
        // After a failed download, the viewer receives the remote URL under the PARAM_DOC_URL
        // extra.
        context.startActivity(Intent(context, PdfViewerActivity::class.java).apply {
            putExtra("PARAM_DOC_URL", attachment.url)
        })
    }

    override fun onDownloadComplete(downloadFilePath: String) {
        Toast.makeText(context, context.getString(R.string.file_successfully_downloaded_msg), Toast.LENGTH_SHORT)
                .show()
        // The path given by the download callback is wrapped in a File so that FileUtils can open
        // it.
        FileUtils.openFile(context, File(downloadFilePath))
    }
}
