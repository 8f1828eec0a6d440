/*
 * Shows the tags in a strip and keeps the selection in each tag's own selected flag, so the list's
 * owner sees the same state. A tap clears every flag, sets the tapped one, redraws all rows and
 * reports the tag and its position.
 */
package app.main.core.ui.grow.posters.list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import co.april2019.tec.R
import co.valmera.app.data.model.grow.common.MarketingFilterTag

/**
 * The strip of filter tags: the selected one in [selectedColor]; a tap selects the tag and hands
 * it to the listener.
 */
class FilterTagAdapter(
    private val tags: List<MarketingFilterTag>?,
    @ColorInt private val selectedColor: Int,
    private val listener: FilterTagClickListener
) : RecyclerView.Adapter<FilterTagAdapter.TagHolder>() {

    interface FilterTagClickListener {
        fun onFilterTagClick(tag: MarketingFilterTag, position: Int)
    }

    class TagHolder(val view: TextView) : RecyclerView.ViewHolder(view) {
        /**
         * Read when the holder is built from a fresh inflate, before any setTextColor, so it is
         * the layout's own color even after recycling.
         */
        val defaultColor = view.currentTextColor
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TagHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_tag, parent, false) as TextView)

    /**
     * A null list gives no rows, so the !! in onBindViewHolder is never reached on null.
     */
    override fun getItemCount() = tags?.size ?: 0

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        val tag = tags!![position]
        holder.view.text = tag.name
        holder.view.setTextColor(if (tag.selected) selectedColor else holder.defaultColor)
        holder.view.setOnClickListener {
            // Read at tap time, so the position is current even if rows moved since binding.
            val index = holder.bindingAdapterPosition
            tags.forEach { it.selected = false }
            tag.selected = true
            // A full redraw, since the row selected before can be anywhere in the strip.
            notifyDataSetChanged()
            listener.onFilterTagClick(tag, index)
        }
    }
}
