package co.valmera.app.data.model.wellenia.purchaseCourse

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class PurchaseCourseResponseModel : CardResponseModel()
