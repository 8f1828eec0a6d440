package app.utils

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

object FileUtils {

    /** Opens [file] (in the app's cache folder) in an app that shows its type. */
    @JvmStatic
    fun openFile(context: Context, file: File) {
        // The authority must match the app's FileProvider entry. A file outside its configured
        // paths throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".files", file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"
        // No NEW_TASK flag is added, so context must be an Activity.
        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}
