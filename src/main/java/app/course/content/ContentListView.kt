/*
 * Declares the MVP view that shows a page of batch content, shows errors and refreshes its list.
 */
package app.course.content

import co.valmera.app.data.model.videostore.content.GetBatchContentModel

import app.ui.base.MvpView

interface ContentListView : MvpView {
    fun showContentList(contentList: GetBatchContentModel.BatchContentModel?)
    fun showError(message: String?)
    fun refreshList()
}
