package co.valmera.app.data.model.wellenia.webview

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class WebViewBaseResponseModel : CardResponseModel()
