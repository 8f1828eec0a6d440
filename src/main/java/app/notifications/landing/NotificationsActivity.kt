/*
 * Shows notifications loaded by a landing presenter and deletes them through a second presenter;
 * both are attached in onCreate and detached in onDestroy. Each row is a layout tagged with its
 * notification id. A delete click records that id in deleting, and either delete callback removes
 * the row with that tag and shows a message. A retry with the landing API tag reloads the list,
 * and any other tag goes to the delete presenter.
 */
package app.notifications.landing

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.notifications.delete.DeleteNotificationPresenterImpl
import app.notifications.delete.DeleteNotificationView
import app.ui.base.BaseActivity
import co.april2019.tec.R
import co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel
import javax.inject.Inject

/**
 * The notifications landing screen: the user's notifications, each with a button that deletes it.
 */
class NotificationsActivity : BaseActivity(), LandingView, DeleteNotificationView {

    @Inject
    lateinit var landingPresenter: LandingPresenterImpl<LandingView>

    @Inject
    lateinit var deletePresenter: DeleteNotificationPresenterImpl<DeleteNotificationView>

    private lateinit var list: LinearLayout
    private var deleting = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the presenters are used below.
        component.inject(this)
        setContentView(R.layout.activity_notifications)
        list = findViewById(R.id.notifications)
        landingPresenter.onAttach(this)
        deletePresenter.onAttach(this)
        // Loading starts only after both presenters hold this view, so their callbacks can reach
        // it.
        landingPresenter.loadLandingScreen()
    }

    override fun onDestroy() {
        landingPresenter.onDetach()
        deletePresenter.onDetach()
        super.onDestroy()
    }

    override fun showLandingScreen(data: LandingScreenResponseModel) {
        // A reload rebuilds every row from scratch, and a null notification list leaves the screen
        // empty.
        list.removeAllViews()
        data.notifications.orEmpty().forEach { notification ->
            list.addView(LinearLayout(this).apply {
                tag = notification.id
                addView(TextView(context).apply { text = notification.title })
                addView(Button(context).apply {
                    setText(R.string.delete_notification)
                    setOnClickListener {
                        // Only the last clicked id is kept, and both delete callbacks remove the
                        // row with this id.
                        deleting = notification.id
                        deletePresenter.deleteNotification(notification.id)
                    }
                })
            })
        }
    }

    override fun showDeleteSuccess() = removeRow(R.string.notification_deleted)

    override fun showNotificationGone() = removeRow(R.string.notification_gone)

    private fun removeRow(message: Int) {
        // findViewWithTag compares tags with equals, so the boxed Int id finds the row tagged in
        // showLandingScreen.
        list.removeView(list.findViewWithTag(deleting))
        showMessageRes(message)
    }

    override fun retryCall(bundle: Bundle?, apiTag: String?) =
        if (apiTag == "API_GET_NOTIFICATION_DATA") landingPresenter.loadLandingScreen() else deletePresenter.retryDelete(bundle, apiTag)
}
