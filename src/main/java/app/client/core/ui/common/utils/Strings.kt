package app.client.core.ui.common.utils

/** A value worth sending: not null, not blank, and not the text of a null. */
fun String?.isValid(): Boolean = !isNullOrBlank() && this != "null"
