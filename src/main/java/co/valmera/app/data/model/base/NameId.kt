package co.valmera.app.data.model.base

class NameId(val id: Int = 0, val name: String? = null)
