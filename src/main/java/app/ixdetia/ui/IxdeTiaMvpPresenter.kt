/*
 * Presenter contract for a class-scheduling screen. It holds the loaded faculty and subject lists,
 * the current selections and a time range, and it loads options and adds or updates a class.
 */
package app.ixdetia.ui

import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.days.DayV2
import app.ui.base.MvpPresenter

interface IxdeTiaMvpPresenter<V : IxdeTiaMvpView> : MvpPresenter<V> {
    var faculties: ArrayList<NameId>
    var subjects: ArrayList<NameId>
    var selectedFaculty: NameId?
    var selectedSubject: NameId?
    var startTime: String
    var endTime: String

    fun loadFaculties(batchId: String?, pageNum: Int, batchOwnerName: String)
    fun loadSubjects(batchId: Int)
    fun addClass(days: ArrayList<DayV2>, batchId: Int)
    fun updateClass(classId: Int, batchId: Int)
}
