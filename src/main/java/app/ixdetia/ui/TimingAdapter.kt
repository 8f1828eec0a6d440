/*
 * Lists one day's timings from the list it is given and reports every change to its
 * TimingListener. The adapter itself never adds or removes entries. A tap on start or end opens a
 * 24-hour TimePickerDialog, seeded from the current value or 09:00, and sends back a new Timing
 * with the picked time in HH:mm and the other end unchanged. A tap on remove reports only the
 * row's position.
 */
package app.ixdetia.ui

import android.app.TimePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.tec.R
import co.valmera.app.data.model.days.DayV2.Timing
import java.util.Locale

/**
 * One day's timings: each row shows its start and end, which the user taps to pick a new time,
 * and a control that removes it. Works on the day's own list.
 */
class TimingAdapter(private val timings: ArrayList<Timing>, private val listener: TimingListener) :
    RecyclerView.Adapter<TimingAdapter.TimingViewHolder>() {

    class TimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val start: TextView = itemView.findViewById(R.id.tv_start_time)
        val end: TextView = itemView.findViewById(R.id.tv_end_time)
        val remove: TextView = itemView.findViewById(R.id.tv_remove_timing)
    }

    override fun getItemCount() = timings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TimingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_timing, parent, false))

    override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
        val timing = timings[position]
        // A null time shows the pick prompt in its place.
        holder.start.text = timing.dayStartTime ?: holder.itemView.context.getString(R.string.pick_start_time)
        holder.end.text = timing.dayEndTime ?: holder.itemView.context.getString(R.string.pick_end_time)
        holder.start.setOnClickListener { pick(holder, true) }
        holder.end.setOnClickListener { pick(holder, false) }
        holder.remove.setOnClickListener {
            // The position is read at tap time and skipped while the row has none, as during a
            // layout change.
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { listener.onTimingRemoved(it) }
        }
    }

    /** Asks for the start or the end time and reports the timing with it. */
    private fun pick(holder: TimingViewHolder, isStart: Boolean) {
        val index = holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
        val old = timings[index]
        // For example "09:30" splits into [9, 30], which seed the dialog's hour and minute.
        val time = (if (isStart) old.dayStartTime else old.dayEndTime)?.split(":")?.mapNotNull { it.toIntOrNull() }
        TimePickerDialog(holder.itemView.context, { _, hour, minute ->
            val picked = String.format(Locale.US, "%02d:%02d", hour, minute)
            val timing = if (isStart) Timing(picked, old.dayEndTime, true) else Timing(old.dayStartTime, picked, true)
            listener.onTimingUpdated(timing, index, isStart)
            // The row is rebound from timings[index], so it shows the new time only if the
            // listener has written it back into the list.
            notifyItemChanged(index)
        }, time?.getOrNull(0) ?: 9, time?.getOrNull(1) ?: 0, true).show()
    }

    interface TimingListener {
        fun onTimingUpdated(timing: Timing, index: Int, isStart: Boolean)
        fun onTimingRemoved(index: Int)
    }
}
