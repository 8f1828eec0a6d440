package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import com.google.gson.annotations.SerializedName

/** A list of courses, as the store's course lists send them. */
class CourseListModel {
    /**
     * The JSON key data lands in courseList under this clearer name.
     */
    @SerializedName("data")
    var courseList: List<GetOverviewModel.OverviewModel>? = null
}
