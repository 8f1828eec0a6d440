package co.valmera.app.data.model.wellenia.kycVideos

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class KycVideoCardResposeModel : CardResponseModel()
