package co.valmera.app.ui.common.appSharability.data

/** The analytics event that a share sends: its name and properties. */
class CleverTapEventData(val eventName: String, val props: HashMap<String, Any?>?)
