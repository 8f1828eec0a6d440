package app.student.performance.filter

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO

/**
 * A list of check boxes in a filter sheet: the first 5 rows until it is expanded, and the ids of
 * the checked rows, told to the SelectionListener on each change.
 */
class SelectableAdapter : RecyclerView.Adapter<SelectableAdapter.Holder>() {

    interface SelectionListener {
        fun onAllSelectedChanged(isAllSelected: Boolean)
        fun onSelectionCountChanged(selectionCount: Int)
    }

    class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)

    private var items: List<MyBottomSheetDTO> = emptyList()
    private val selected = LinkedHashSet<Int>()
    private var expanded = false
    private var listener: SelectionListener? = null

    fun setItems(items: List<MyBottomSheetDTO>) {
        this.items = items
        changed()
    }

    fun setSelectionListener(listener: SelectionListener) {
        this.listener = listener
    }

    fun getSelectedIds(): Collection<Int> = ArrayList(selected)

    fun setSelectedIds(ids: Set<Int>) {
        selected.addAll(ids)
        changed()
    }

    fun selectAll() {
        selected.addAll(items.map { it.id })
        changed()
    }

    fun unselectAll() = clearSelection()

    fun clearSelection() {
        selected.clear()
        changed()
    }

    fun isExpanded() = expanded

    fun toggleViewMore() {
        expanded = !expanded
        notifyDataSetChanged()
    }

    override fun getItemCount() = if (expanded) items.size else minOf(items.size, SHOWN)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(CheckBox(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.box.text = item.name
        holder.box.isChecked = item.id in selected
        holder.box.setOnClickListener {
            if (holder.box.isChecked) selected.add(item.id) else selected.remove(item.id)
            tell()
        }
    }

    private fun changed() {
        notifyDataSetChanged()
        tell()
    }

    private fun tell() {
        listener?.onSelectionCountChanged(selected.size)
        listener?.onAllSelectedChanged(items.isNotEmpty() && items.all { it.id in selected })
    }

    companion object {
        private const val SHOWN = 5
    }
}
