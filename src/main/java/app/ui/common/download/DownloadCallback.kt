package app.ui.common.download

/** How a [FileDownloader] download went; called on the main thread. */
interface DownloadCallback {
    /** The file could not be fetched at all (no connection, no storage). */
    fun onError(errorMessage: String)

    /** The server refused the file. */
    fun onDownloadFailed(errorMessage: String)

    fun onDownloadComplete(downloadFilePath: String)
}
