/*
 * Renders one row per scheduled day, each with its own nested list of time slots and buttons to
 * add a slot or remove the day. Each bind builds a fresh TimingAdapter over the day's timingList,
 * so slot edits and removals change the DayV2 in place. Timing changes and day removals are
 * reported to DayListener. setDays snapshots the first day's slots as a template for days later
 * bound with no slots, then replaces the list.
 */
package app.ixdetia.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.tec.R
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.data.model.days.DayV2.Timing
import app.ViewIds
import app.utils.SelectionLabels

class TimingDayAdapter(var list: ArrayList<DayV2>, var listener: DayListener) : RecyclerView.Adapter<TimingDayAdapter.DayViewHolder>() {
    /**
     * Template copied into any day that has no timings when bound; it is filled by setDays.
     */
    private val defaultTimings = arrayListOf<Timing>()

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayNameView : TextView = itemView.findViewById(ViewIds.tv_day_name)
        val timingRecycler : RecyclerView = itemView.findViewById(ViewIds.rv_timing)
        val addTimingButton : TextView = itemView.findViewById(ViewIds.tv_add_new)
        val dayLayout : RelativeLayout = itemView.findViewById(ViewIds.ll_day)
        val removeDayButton : TextView = itemView.findViewById(ViewIds.tv_remove_day)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private fun onAddTimingClick(data : DayV2, timingAdapter : TimingAdapter, v : View) {
        // An empty day gets a default Timing. Otherwise the new slot starts where the last one
        // ends and ends at SelectionLabels.getNextTime of that end with 1, with the flag set to
        // false.
        if (data.timingList.size <= 0) {
            data.timingList.add(Timing())
        }
        else {
            val timing = data.timingList.last()
            data.timingList.add(Timing(timing.dayEndTime, SelectionLabels.getNextTime(timing.dayEndTime, 1), false))
        }
        timingAdapter.notifyDataSetChanged()
    }

    private fun onRemoveDayClick(data : DayV2, v : View) {
        // Only reports the day; this adapter's list stays unchanged until the owner calls setDays
        // or updateDay.
        listener.onDayRemoved(data.dayNumber, data.dayText)
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val data = list[position]
        holder.dayLayout.visibility = View.VISIBLE
        holder.dayNameView.text = data.dayText
        if (data.timingList.size <= 0) {
            data.timingList.addAll(defaultTimings)
        }
        val timingAdapter = TimingAdapter(data.timingList, object : TimingAdapter.TimingListener {
            override fun onTimingUpdated(timing: Timing, index: Int, isStart: Boolean) {
                data.timingList[index] = timing
                // position is the row index captured at bind time, passed on as dayIndex.
                listener.onTimingChanged(data, index, position, isStart)
            }

            override fun onTimingRemoved(index: Int) {
                data.timingList.removeAt(index)
                // Rebinds every day row, which rebuilds each nested adapter from the updated
                // timingList.
                notifyDataSetChanged()
            }
        })
        holder.timingRecycler.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
        holder.timingRecycler.adapter = timingAdapter
        holder.addTimingButton.setOnClickListener {
            onAddTimingClick(data, timingAdapter, it)
        }
        holder.removeDayButton.setOnClickListener {
            onRemoveDayClick(data, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_day_new, parent, false)
        return DayViewHolder(view)
    }

    fun setDays(list: Collection<DayV2>) {
        // The template comes from the old list's first day, before that list is cleared. If that
        // day had slots 9–10 and 11–12, new days bound without slots start with copies of both.
        if (this.list.size > 0) {
            defaultTimings.clear()
            for (timing in this.list[0].timingList) {
                defaultTimings.add(Timing(timing.dayStartTime, timing.dayEndTime, false))
            }
        }
        else {
            defaultTimings.clear()
            defaultTimings.add(Timing())
        }
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun updateDay(day : DayV2, index : Int) {
        // Replaces the day at that position; an index outside the list throws
        // IndexOutOfBoundsException.
        list[index] = day
        notifyDataSetChanged()
    }

    interface DayListener {
        fun onTimingChanged(day : DayV2, index: Int, dayIndex : Int, isStartTime : Boolean)
        fun onDayRemoved(dayNumber : Int, dayText : String)
    }
}
