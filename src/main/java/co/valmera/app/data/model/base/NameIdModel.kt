/*
 * Holds NameId items at data.list; the constructor defaults give an empty list.
 */
package co.valmera.app.data.model.base

class NameIdModel(val data: Data = Data()) {
    class Data(val list: ArrayList<NameId> = arrayListOf())
}
