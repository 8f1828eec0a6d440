/*
 * Declares the view callback for a batch-load message, which is null after success.
 */
package app.course.batch

import app.ui.base.MvpView

interface CourseBatchView : MvpView {
    fun showErrorMessage(message: String?)
}
