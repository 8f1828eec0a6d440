/*
 * Shows LocaleModel items in a RecyclerView through data binding and reports taps to the callback
 * given to the constructor. ListAdapter computes list changes with LocaleDiffCallback,
 * onCreateViewHolder inflates an item binding, and each LocaleViewHolder binds the item at its
 * position and sets a click listener that forwards that item.
 */
package app.locale.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.LocaleModel
import app.android.main.databinding.ItemLocaleBinding

class LocaleAdapter(private val itemClickCallBack: (LocaleModel) -> Unit) : ListAdapter<LocaleModel, LocaleAdapter.LocaleViewHolder>(LocaleDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocaleViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemLocaleBinding = ItemLocaleBinding.inflate(layoutInflater, parent, false)
        return LocaleViewHolder(itemLocaleBinding)
    }

    override fun onBindViewHolder(holder: LocaleViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class LocaleViewHolder(private val itemLocaleBinding: ItemLocaleBinding) : RecyclerView.ViewHolder(itemLocaleBinding.root) {
        fun bind(position: Int) {
            val localeData = getItem(position)
            itemLocaleBinding.setLocaleData(localeData)
            // Applies the new locale immediately, so a recycled row does not keep showing the
            // previous item until the next frame.
            itemLocaleBinding.executePendingBindings()
            // The listener captures the item read at bind time, so the callback receives the
            // locale the row showed when it was bound.
            itemView.setOnClickListener { onItemClicked(localeData, it) }
        }

        private fun onItemClicked(localeData: LocaleModel, view: View) {
            itemClickCallBack.invoke(localeData)
        }
    }
}
