/*
 * Receives non-null landing screen data for display once it has loaded.
 */
package app.notifications.landing

import co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel
import app.ui.base.MvpView

interface LandingView : MvpView {
    fun showLandingScreen(data : LandingScreenResponseModel)
}
