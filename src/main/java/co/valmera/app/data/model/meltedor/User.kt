/*
 * Holds a numeric id plus a name and an image string, all read-only.
 */
package co.valmera.app.data.model.meltedor

class User(val id: Int, val name: String, val image: String)
