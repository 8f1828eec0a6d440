/*
 * An empty CardResponseModel subclass, so it reads the same data and newPosition fields.
 */
package co.valmera.app.data.model.wellenia.TextList

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class TextListBaseResponseModel : CardResponseModel()
