package co.valmera.app.data.model.notifications

/** Who a notification of one type can go to (the courses or the batches). */
class NotificationRecipientsModel(val data: List<Recipient>?) {
    /**
     * Courses and batches share this shape: a numeric id and a nullable name.
     */
    class Recipient(val id: Int, val name: String?)
}
