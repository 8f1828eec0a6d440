package co.valmera.app.data.model.videostore.overview.live

import com.google.gson.annotations.SerializedName

/** A page of a course's upcoming live classes (GET v2/course/live/upcoming). */
class UpcomingListResponseModel {
    /**
     * data maps to upcomingDataModel, and within it lives maps to upcomingLiveModelList, so a key
     * rename touches both.
     */
    @SerializedName("data")
    var upcomingDataModel: UpcomingDataModel? = null

    class UpcomingDataModel {
        @SerializedName("lives")
        var upcomingLiveModelList: List<UpcomingLiveModel>? = null
    }

    class UpcomingLiveModel {
        var id: Int? = null
        var title: String? = null
        /** Epoch milliseconds. */
        var startTime: Long? = null
    }
}
