package co.valmera.app.data.model

/** A language the app offers: its BCP 47 code and its name in that language. */
data class LocaleModel(val languageCode: String, val name: String)
