/*
 * Declares the presenter contract for submitting a batch code to an MVP view.
 */
package app.course.batch

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

interface CourseBatchPresenter<V : MvpView> : MvpPresenter<V> {
    fun loadBatchByCode(batchCode: String)
}
