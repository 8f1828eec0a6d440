/*
 * Declares the paged content presenter. It covers loading by folder and course, offset and loading
 * state, a parent folder id, downloads and their progress, and posting content events.
 */
package app.course.content

import co.valmera.app.data.model.videostore.content.ContentBaseModel

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

interface ContentPresenter<V : MvpView> : MvpPresenter<V> {
    fun canLoadMore(): Boolean
    fun isLoading(): Boolean

    fun loadContent(folderId: Int, courseId: Int?, isFreeContent: Int?)

    fun resetOffset()
    fun getParentFolderId(): String?
    fun deleteContent(id: String)
    fun getDownloadProgress(id: String): Int
    fun setParentFolderId(id: String?)
    fun queueDownload(contentItem: ContentBaseModel, position: Int)
    fun postContentEvent(courseId: Int, contentId: Int, contentType: Int, folderId: Int)
}
