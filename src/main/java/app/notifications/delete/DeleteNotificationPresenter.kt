/*
 * Declares the presenter action that deletes one notification by its id.
 */
package app.notifications.delete

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

interface DeleteNotificationPresenter<V : MvpView> : MvpPresenter<V>{
    fun deleteNotification(notificationId : Int)
}
