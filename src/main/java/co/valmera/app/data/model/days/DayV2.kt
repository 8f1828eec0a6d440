package co.valmera.app.data.model.days

import java.io.Serializable

/** A day of the week (1 Monday ... 7 Sunday) and its class timings. */
class DayV2(val dayNumber: Int = 0, val dayText: String = "", val timingList: ArrayList<Timing> = arrayListOf()) : Serializable {

    /** One class: start and end as "HH:mm"; [edited] when the user set it. */
    class Timing(var dayStartTime: String? = null, var dayEndTime: String? = null, var edited: Boolean = false) : Serializable
}
