package co.valmera.app.data.model.wellenia.cards

/** A home card's reply: what the card shows, and the slot the server places it in, if it moved. */
open class CardResponseModel {
    /**
     * Every card reply subclass shares these two fields and adds none of its own.
     */
    var data: CardData? = null
    var newPosition: Int? = null
}

class CardData {
    var title: String? = null
    var items: ArrayList<CardItem>? = null
}

class CardItem {
    var title: String? = null
}
