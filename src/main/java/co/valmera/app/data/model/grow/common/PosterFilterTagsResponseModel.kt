package co.valmera.app.data.model.grow.common

/** The poster categories a gallery filters by. */
class PosterFilterTagsResponseModel {
    /**
     * This is null when the reply has no categories, which is different from an empty list.
     */
    var marketingFilterTags: ArrayList<MarketingFilterTag>? = null
}
