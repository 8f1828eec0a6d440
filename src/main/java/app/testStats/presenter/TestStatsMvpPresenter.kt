/*
 * Presenter contract for loading test statistics of one course test.
 */
package app.testStats.presenter

import app.ui.base.MvpPresenter

interface TestStatsMvpPresenter<V : TestStatsMvpView> : MvpPresenter<V> {

    fun fetchTestStats(
        courseId: Int, batchTestId: String, contentId: Int
    )
}
