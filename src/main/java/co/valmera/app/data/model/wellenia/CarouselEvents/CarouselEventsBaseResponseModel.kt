/*
 * Adds nothing to CardResponseModel and reuses the inherited nullable data and newPosition.
 */
package co.valmera.app.data.model.wellenia.CarouselEvents

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class CarouselEventsBaseResponseModel : CardResponseModel()
