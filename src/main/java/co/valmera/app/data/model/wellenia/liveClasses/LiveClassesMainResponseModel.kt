package co.valmera.app.data.model.wellenia.liveClasses

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class LiveClassesMainResponseModel : CardResponseModel()
