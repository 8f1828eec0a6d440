/*
 * Holds a nullable notification list in which each entry pairs an int id with a nullable title.
 */
package co.valmera.app.data.model.notifications.landing

class LandingScreenResponseModel(val notifications: List<Notification>?) {
    class Notification(val id: Int, val title: String?)
}
