/*
 * Adds nothing to CardResponseModel and reuses the inherited nullable data and newPosition.
 */
package co.valmera.app.data.model.wellenia.ezcred

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class EzCredCardResposeModel : CardResponseModel()
