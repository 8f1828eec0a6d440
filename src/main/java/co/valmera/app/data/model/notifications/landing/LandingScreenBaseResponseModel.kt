package co.valmera.app.data.model.notifications.landing

/** The notifications landing screen (v2/notifications/landingPages); no data when there is none. */
class LandingScreenBaseResponseModel(private val data: LandingScreenResponseModel?) {
    /**
     * Returns null when the reply carries no landing data.
     */
    fun getData() = data
}
