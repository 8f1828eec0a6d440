package co.valmera.app.data.model.wellenia.revampModels

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class DynamicCardCommonResponseModel : CardResponseModel()
