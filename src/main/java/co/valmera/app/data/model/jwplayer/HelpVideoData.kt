package co.valmera.app.data.model.jwplayer

/** A guided video of a screen (screenName): the button that opens it and its YouTube key. */
class HelpVideoData(val screenName: String? = null, val buttonText: String? = null, val videoKey: String? = null)
