package co.valmera.app.data.model.wellenia.statsTilesCards

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class StatsTilesResponseModel : CardResponseModel()
