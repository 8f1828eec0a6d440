package co.valmera.app.data.model.wellenia.cards

/** The home screen's card list, in the order it is shown. */
class FetchCardsResponseModel {
    var data: Data? = null

    class Data {
        /**
         * The cards sit two levels down, under data and then withAuth.
         */
        var withAuth: WithAuth? = null
    }

    class WithAuth {
        var cards: ArrayList<WelleNiaModel>? = null
    }
}
