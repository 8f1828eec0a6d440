/*
 * View callbacks for a completed deletion and for a notification that is already gone.
 */
package app.notifications.delete

import app.ui.base.MvpView

interface DeleteNotificationView : MvpView {
    fun showDeleteSuccess()
    fun showNotificationGone()
}
