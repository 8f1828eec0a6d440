package co.valmera.app.data.model.wellenia.inlineVideo

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class InlineVideoResponseModel : CardResponseModel()
