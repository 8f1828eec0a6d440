package app.poster.edit

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.tec.R
import co.valmera.app.data.model.grow.posters.PosterItemModel

/** The posters of the gallery, each shown by its heading. */
class PostersAdapter : RecyclerView.Adapter<PostersAdapter.PosterHolder>() {

    private val items = ArrayList<PosterItemModel>()

    class PosterHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    /** Replaces the posters when [toClear], else adds them after the ones shown. */
    fun updateData(posters: List<PosterItemModel>?, toClear: Boolean) {
        // Null posters add nothing, so updateData(null, true) empties the list.
        if (toClear) items.clear()
        items.addAll(posters.orEmpty())
        // Rebinds every row, since the change is not given by position.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PosterHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_poster, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PosterHolder, position: Int) {
        holder.view.text = items[position].heading
    }
}
