package co.valmera.app.data.model.wellenia.revampModels

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

/** The "your schedule" card; responseStatus is set by the presenter: 0 loaded, 1 failed. */
class ItemYourScheduleCardResponseModel : CardResponseModel() {
    var responseStatus: Int? = null
}
