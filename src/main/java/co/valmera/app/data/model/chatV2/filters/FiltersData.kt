/*
 * Nests batch and course NameId lists under data; the constructor defaults make each holder and
 * list empty rather than null.
 */
package co.valmera.app.data.model.chatV2.filters

import co.valmera.app.data.model.base.NameId

class FiltersData(val data: Data = Data()) {
    class Data(val batchData: BatchData = BatchData(), val courseData: CourseData = CourseData())
    class BatchData(val batchesList: List<NameId> = emptyList())
    class CourseData(val coursesList: List<NameId> = emptyList())
}
