package app.student.performance.filter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.tec.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel.PerformanceData

/**
 * A student's results: a filter row, then each batch (or course, on the course tab) with its
 * tests. The filter row and the batch rows call onItemClick; a test row hands its test on.
 */
class PerformanceAdapter(
    context: Context?,
    items: List<PerformanceData>,
    private val isCourseTab: Boolean,
    private val onItemClick: (position: Int) -> Unit
) : RecyclerView.Adapter<PerformanceAdapter.Holder>() {

    interface OnItemListener

    interface OnTestClickListener {
        fun onTestClick(test: StudentBatchTest?)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /** null for the filter row, else a PerformanceData or a StudentBatchTest. */
    private val rows: MutableList<Any?> = (listOf(null) + items.flatMap { listOf(it) + it.tests.orEmpty() }).toMutableList()
    private var filterActive = false
    private var itemListener: OnItemListener? = null
    private var testClickListener: OnTestClickListener? = null

    fun setFilterActive(active: Boolean) {
        filterActive = active
        notifyDataSetChanged()
    }

    fun setOnItemListener(listener: OnItemListener) {
        itemListener = listener
    }

    fun setOnTestClickListener(listener: OnTestClickListener) {
        testClickListener = listener
    }

    fun clearItems() {
        rows.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val context = holder.text.context
        when (val row = rows[position]) {
            is StudentBatchTest -> {
                holder.text.text = context.getString(R.string.performance_test, row.name, row.score.text(), row.totalMarks.text())
                holder.text.setOnClickListener { testClickListener?.onTestClick(row) }
            }
            else -> {
                holder.text.text = when {
                    row is PerformanceData -> context.getString(if (isCourseTab) R.string.performance_course else R.string.performance_batch, row.name)
                    filterActive -> context.getString(R.string.filters_applied)
                    else -> context.getString(R.string.filter)
                }
                holder.text.setOnClickListener { onItemClick(holder.bindingAdapterPosition) }
            }
        }
    }

    private fun Double?.text() = this?.let { if (it % 1 == 0.0) it.toInt().toString() else it.toString() } ?: "-"
}
