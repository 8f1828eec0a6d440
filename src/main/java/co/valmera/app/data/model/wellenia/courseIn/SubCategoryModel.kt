package co.valmera.app.data.model.wellenia.courseIn

/** A category choice sent from a deeplink: the flags and the chosen sub-categories. */
class SubCategoryModel {
    var addCategory: Int? = null
    var addSubCategory: Int? = null
    var editScreenName: Int? = null
    var subCategoryList: ArrayList<Item>? = null

    class Item(var id: Int? = null, var parentId: Int? = null)
}
