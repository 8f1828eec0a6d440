/*
 * Shows share links in a RecyclerView and reports the tapped link to a ShareListener. updateLinks
 * replaces the list and, when the list is non-empty, appends one extra MOREAPPS entry. If the
 * given share text is rejected, that entry takes the first link's text. ShareViewHolder binds each
 * row. A MOREAPPS entry in the last row gets a fixed label and icon; the others show their app
 * name and an icon with a placeholder chosen by type.
 */
package app.course.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.april2019.tec.R
import co.valmera.app.data.model.videostore.overview.GetOverviewModel

import app.ui.common.utils.StringUtils
import app.utils.AppConstants
import app.utils.ImageLoader

class ShareCourseAdapter(private val listener: ShareListener) : RecyclerView.Adapter<ShareCourseAdapter.ShareViewHolder>(){

    interface ShareListener {
        fun onShareLinkSelected(links: GetOverviewModel.Links)
    }

    /**
     * Shared by the adapter and its inner view holders, and changed only by updateLinks and
     * addMoreAppsLink.
     */
    private val links = ArrayList<GetOverviewModel.Links>()


    override fun getItemCount(): Int = links.size

    /**
     * Appends without notifying the adapter. Apart from updateLinks, which calls
     * notifyDataSetChanged afterwards, callers must notify the adapter themselves.
     */
    fun addMoreAppsLink(shareText: String?){
        val linkModel = GetOverviewModel.Links()
        linkModel.type = AppConstants.ShareType.MOREAPPS.name
        linkModel.shareText = shareText

        links.add(linkModel)
    }

    fun updateLinks(linkModelList: ArrayList<GetOverviewModel.Links>, shareText: String?){
        links.clear()
        links.addAll(linkModelList)

        // An empty input leaves the list empty with no extra entry. When StringUtils.isNotEmpty
        // rejects shareText, the extra entry takes the first link's text; for example, null with
        // links [A] gives A's share text.
        if (linkModelList.size > 0){
            addMoreAppsLink(if (!StringUtils.isNotEmpty(shareText)) linkModelList[0].shareText else shareText)
        }

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        val linkModel = links[position]
        holder.bind(linkModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_course_share_icons, parent, false)
        return ShareViewHolder(view)
    }

    inner class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon = itemView.findViewById<ImageView>(R.id.iv_share_icon)
        val name = itemView.findViewById<TextView>(R.id.tv_share_name)

        val container = itemView.findViewById<View>(R.id.ll_share_course)

        init {
            container.setOnClickListener(::onItemClick)
        }

        private fun onItemClick(view: View) {
            // A tap is ignored while the holder has no adapter position, such as during a removal
            // animation.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val linkModel = links[adapterPosition]
            listener.onShareLinkSelected(linkModel)
        }

        fun bind(linkModel: GetOverviewModel.Links) {
            // Cleared first so that a recycled row does not show its previous image while the new
            // one loads.
            icon.setImageDrawable(null)
            // The fixed label and icon are used only for a MOREAPPS entry in the final position. A
            // MOREAPPS entry anywhere else is bound like an ordinary link.
            if (linkModel.type == AppConstants.ShareType.MOREAPPS.name && adapterPosition == itemCount-1){
                name.text = itemView.context.getString(R.string.more_apps)
                ImageLoader.loadImage(icon,linkModel.iconUrl ,
                        ContextCompat.getDrawable(itemView.context, R.drawable.ic_more_icon))
            }else {
                name.text = linkModel.appName
                ImageLoader.loadIcon(icon, linkModel.iconUrl,
                        ImageLoader.getIconPlaceholder(linkModel.type))
            }
        }
    }
}
