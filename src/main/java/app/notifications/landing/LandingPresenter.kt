/*
 * Declares the presenter action that loads the notification landing screen.
 */
package app.notifications.landing

import app.ui.base.MvpPresenter

interface LandingPresenter<V : LandingView> : MvpPresenter<V>{
    fun loadLandingScreen()
}
