/*
 * Declares what a content screen offers: state queries for purchase, offline mode, downloads and
 * seek position, progress and empty states, event tracking, and opening one item.
 */
package app.course.content

import co.valmera.app.data.model.videostore.content.ContentBaseModel

interface ContentActivityView {
    fun isPurchaseRequired(): Boolean
    fun isOfflineMode(): Boolean
    fun isDownloadInProgress(): Boolean
    fun getSeekPosition(): Long?
    fun closeActivity()
    fun refreshContent()
    fun showLoadingState(msg: String, progressMax: Boolean)
    fun hideProgress()
    fun showEmptyState()
    fun trackContentEvent(courseId: Int, contentId: Long, folderId: Int, eventType: String)
    fun openContent(position: Int, contentItem: ContentBaseModel, downloadStatus: Long, courseId: String)
}
