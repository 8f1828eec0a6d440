package co.valmera.app.data.model.bundlerecommendation

import co.valmera.app.data.model.base.ErrorItem
import co.valmera.app.data.model.videostore.overview.GetOverviewModel

/** The courses recommended with a course, by id (GET v2/course/recommended/courses). */
class BaseBundleModel {
    var errors: List<ErrorItem>? = null
    /**
     * A LinkedHashMap keeps entries in the order they were put in, so iterating follows the
     * reply's order.
     */
    var data: LinkedHashMap<String, GetOverviewModel.OverviewModel>? = null
}
