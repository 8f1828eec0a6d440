package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.videostore.content.ContentBaseModel
import com.google.gson.annotations.SerializedName

/** A course's overview (GET v2/course/{courseId}). */
class GetOverviewModel {
    /**
     * The JSON key data lands in overviewModel under this clearer name.
     */
    @SerializedName("data")
    var overviewModel: OverviewModel? = null

    class OverviewModel {
        var id: Int? = null
        var name: String? = null
        /**
         * price is a Long, matching the amounts in the coupon Label.
         */
        var price: Long? = null
        var tutorId: Int? = null
        var status: Int? = null
        var featured: Int? = null
        var liked: Int? = null
        /** The tutor's other courses, for loadCourseList. */
        var tutorCoursesUrl: String? = null
        var shareText: String? = null
        var links: ArrayList<Links>? = null
        /** What the course lets anyone watch, and keep for offline use. */
        var contents: List<ContentBaseModel>? = null
    }

    /** A share target: an app, with the text it shares. */
    class Links {
        /**
         * shareText appears both here and on the course itself, so each link can carry its own
         * text.
         */
        var type: String? = null
        var shareText: String? = null
        var appName: String? = null
        var iconUrl: String? = null
    }

    /** The state (region) the user chose at checkout, kept for the next overview. */
    class States(val selectedStateKey: String? = null, val selectedState: String? = null)
}
