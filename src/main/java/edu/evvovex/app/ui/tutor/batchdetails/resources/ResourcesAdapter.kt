/*
 * One list shows the folders first and then the videos. Positions below folders.size are folders,
 * and the rest index videos after subtracting that size. Each bind hides all five action views and
 * then shows only those that apply, since a recycled row keeps the previous row's visibility. The
 * lists passed in are kept and changed in place by the add and clear methods, each of which
 * redraws the whole list.
 */
package edu.evvovex.app.ui.tutor.batchdetails.resources

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.utils.AppConstants
import co.april2019.tec.R
import co.valmera.app.data.model.freeresources.FolderModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.resources.ResourceItem

/**
 * The folders, then the videos, of a resources listing. A folder opens on a tap, a video plays;
 * whoever may manage the resources ([canManage]) also edits and deletes folders and renames,
 * activates or deactivates and deletes videos. Videos are shared where there is something to share.
 */
class ResourcesAdapter(
    private val folders: ArrayList<FolderModel>, private val videos: ArrayList<ResourceItem>, private val callback: Callback,
    isFreeListing: Boolean, private val canManage: Boolean
) : RecyclerView.Adapter<ResourcesAdapter.Holder>() {

    interface Callback {
        fun loadResources()
        fun onFolderOpen(folderModel: FolderModel)
        fun onFolderEdit(folderModel: FolderModel)
        fun onFolderDelete(folderModel: FolderModel)
        fun onVideoOpen(resourceItem: ResourceItem)
        fun onVideoRename(resourceItem: ResourceItem, resourcePosition: Int)
        fun onVideoRenameRequested()
        fun onVideoStatusClick(resourceItem: ResourceItem)
        fun onVideoDelete(resourceItem: ResourceItem)
        fun onResourceDeleted()
        fun shareVideo(resourceItem: ResourceItem)
        fun onFilterClick()
        fun getSearchText(): String?
        fun isAdminAccess(): Boolean
        fun isTutor(): Boolean
        fun hasFacultyAccess(): Boolean
        fun hasShareableData(): Boolean
        fun formatDuration(duration: String): String
        fun getOrganizationDetails(): OrganizationDetails?
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val detail: TextView = view.findViewById(R.id.detail)
        /**
         * The order must match the destructuring in onBindViewHolder (share, rename, status, edit,
         * delete); reordering this list swaps which action each view runs.
         */
        val actions = listOf(R.id.share, R.id.rename, R.id.status, R.id.edit, R.id.delete).map { view.findViewById<TextView>(it) }
    }

    /**
     * Appends to what is already shown, so a fresh listing has to clear first.
     */
    fun addFolders(items: List<FolderModel>) {
        folders += items
        notifyDataSetChanged()
    }

    fun addVideos(items: List<ResourceItem>) {
        videos += items
        notifyDataSetChanged()
    }

    fun clear() {
        folders.clear()
        videos.clear()
        notifyDataSetChanged()
    }

    /** The video at [position] (a position in the whole list) takes the name [name]. */
    fun renameItem(name: String?, position: Int) {
        // With 3 folders, position 12 renames videos[9]. A position in the folder range gives a
        // negative index, so getOrNull changes nothing, though the row is still redrawn.
        videos.getOrNull(position - folders.size)?.title = name
        notifyItemChanged(position)
    }

    override fun getItemCount() = folders.size + videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_resource, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (share, rename, status, edit, delete) = holder.actions
        holder.actions.forEach { it.visibility = View.GONE }
        // getOrNull tells folders from videos: any position past the folders gives null here.
        val folder = folders.getOrNull(position)
        if (folder != null) {
            holder.title.text = folder.name
            holder.detail.setText(R.string.folder)
            holder.itemView.setOnClickListener { callback.onFolderOpen(folder) }
            if (canManage) {
                show(edit) { callback.onFolderEdit(folder) }
                show(delete) { callback.onFolderDelete(folder) }
            }
            // Returning here keeps the video code below from running for a folder row.
            return
        }
        val video = videos[position - folders.size]
        val hidden = video.isHidden == AppConstants.InvalidValueHolder.YES.value
        val context = holder.itemView.context
        holder.title.text = video.title
        // With both parts, the formatted duration and the inactive label are joined by a middle
        // dot; with neither, the detail is empty text.
        holder.detail.text = listOfNotNull(video.duration?.let { callback.formatDuration(it) },
            context.getString(R.string.inactive).takeIf { hidden }).joinToString(" · ")
        holder.itemView.setOnClickListener { callback.onVideoOpen(video) }
        // Sharing depends only on the callback, not on canManage.
        if (callback.hasShareableData()) show(share) { callback.shareVideo(video) }
        if (canManage) {
            // The position is read when tapped, not when bound, so it stays right after rows above
            // move; it can be NO_POSITION (-1) while the row is being removed.
            show(rename) { callback.onVideoRename(video, holder.bindingAdapterPosition) }
            // A hidden video offers make active, and a visible one offers make inactive.
            status.setText(if (hidden) R.string.make_active else R.string.make_inactive)
            show(status) { callback.onVideoStatusClick(video) }
            show(delete) { callback.onVideoDelete(video) }
        }
    }

    /**
     * Besides showing the view, this replaces its click listener, so a recycled row never runs the
     * previous item's action.
     */
    private fun show(view: View, onClick: () -> Unit) {
        view.visibility = View.VISIBLE
        view.setOnClickListener { onClick() }
    }
}
