/*
 * Lets ListAdapter treat two LocaleModel entries as the same row when their languageCode matches,
 * and redraw that row only when the models differ by equals.
 */
package app.locale.picker

import androidx.recyclerview.widget.DiffUtil
import co.valmera.app.data.model.LocaleModel

class LocaleDiffCallback : DiffUtil.ItemCallback<LocaleModel>() {
    override fun areItemsTheSame(oldItem: LocaleModel, newItem: LocaleModel): Boolean = oldItem.languageCode == newItem.languageCode
    override fun areContentsTheSame(oldItem: LocaleModel, newItem: LocaleModel): Boolean = oldItem == newItem
}
