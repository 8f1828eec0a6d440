/*
 * Adds nothing to CardResponseModel and reuses the inherited nullable data and newPosition.
 */
package co.valmera.app.data.model.wellenia.CourseListingCard

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class CourseListingCardBaseResponseModel : CardResponseModel()
