/*
 * Shows the folders and videos of one batch, or of the free study material when no batch is given,
 * and lets permitted users add, rename, delete, activate, share and open them. initViews copies
 * the fragment arguments into ResourcesViewModel, sets up the views and subscribes to the view
 * model's LiveData. Every later fetch goes through loadResources, and its pages come back through
 * handleResourcesResult into showFreeResources, which appends them to the adapter. Rename, delete
 * and status changes start from dialogs, run in the view model and come back through their own
 * LiveData handlers, most of which end in reloadAll. Child activities report back through
 * onActivityResult by request code, and an optional host activity, captured in onAttach, gates
 * most actions through HostCallbacks.hasResourceAccess.
 */
package edu.evvovex.app.ui.tutor.batchdetails.resources

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import co.april2019.tec.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.freeresources.FolderModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel
import co.valmera.app.data.model.resources.ResourceItem
import co.valmera.app.data.model.resources.ResourceRenameModel
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.appSharability.data.CleverTapEventData
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import edu.evvovex.app.analytics.trackers.BatchEventTracker
import edu.evvovex.app.analytics.trackers.ResourceEventTracker
import edu.evvovex.app.analytics.trackers.VideoEventTracker
import edu.evvovex.app.databinding.DialogAddResourceBinding
import edu.evvovex.app.databinding.FragmentResourcesBinding
import app.utils.AppConstants
import app.utils.DeeplinkHandler
import app.utils.DurationUtils
import edu.evvovex.app.helpers.VideoConstants
import app.main.core.ui.base.ApiException
import app.main.core.ui.base.BaseFragment
import app.main.core.ui.base.Resource
import app.main.core.ui.base.ResourceStatus
import edu.evvovex.app.ui.common.sharing.PermissionResult
import edu.evvovex.app.ui.common.sharing.ShareListener
import edu.evvovex.app.ui.common.sharing.dialog.AppSharingDialog
import edu.evvovex.app.ui.common.utils.dialogs.ConfirmDeleteDialog
import edu.evvovex.app.ui.common.utils.dialogs.RenameDialog
import edu.evvovex.app.ui.common.utils.dialogs.ToggleDialog
import edu.evvovex.app.ui.common.utils.gone
import edu.evvovex.app.ui.common.utils.hasText
import edu.evvovex.app.ui.common.utils.isTrue
import edu.evvovex.app.ui.common.utils.isYoutubeType
import edu.evvovex.app.ui.common.utils.listeners.RenameDialogListener
import edu.evvovex.app.ui.common.utils.listeners.ToggleDialogListener
import edu.evvovex.app.ui.common.utils.visible
import java.util.ArrayList
import java.util.HashMap

/**
 * Serves as the adapter's callback for row actions and as the share dialog's listener, so most
 * overrides below answer a click on a list row or a share prompt. onCreateView must inflate the
 * binding and inject the fragment before initViews reads either.
 */
class ResourcesFragment : BaseFragment(), ResourcesAdapter.Callback,
    ShareListener {

    /**
     * Implemented by the hosting activity when it wants a say in access and filter state. When the
     * activity does not implement it, host stays null, and every check written as
     * `host?.hasResourceAccess() == true` blocks its action.
     */
    interface HostCallbacks {
        fun hasResourceAccess(): Boolean
        fun notifyReady()
        fun setFilterApplied(isApplied: Boolean)
    }

    /**
     * Scoped to this fragment through ownerProducer and built by vmFactory, so all paging, sort,
     * search and tag state belongs to this fragment instance and is not shared with the host.
     */
    val viewModel: ResourcesViewModel by viewModels(ownerProducer = { this }) { vmFactory }
    private lateinit var binding: FragmentResourcesBinding
    /**
     * Created in setupSortMenu; until then onSortClick does nothing.
     */
    private var sortMenu : PopupMenu? = null

    /**
     * Built on first show, so the add-resource click event sent inside createAddResourceDialog
     * goes out once per fragment instance, not once per show.
     */
    val addDialog: BottomSheetDialog by lazy { createAddResourceDialog() }
    /**
     * Lazy, so the batch-null flag and canManageResources() are read on first access, which in
     * practice is setupRecyclerView after initViews has stored the arguments. A later
     * setCoOwnerSettings call does not change what the adapter was given.
     */
    val adapter: ResourcesAdapter by lazy { ResourcesAdapter(ArrayList(), ArrayList(), this, viewModel.getBatchDetails() == null, canManageResources()) }

    private var host: HostCallbacks? = null

    /**
     * The arguments go into the view model first because every visibility rule below asks it about
     * role and mode. Missing arguments fall back to no batch, no co-owner settings, not free and
     * folder id 0.
     */
    override fun initViews(view: View) {
        viewModel.setBatchDetails(arguments?.getParcelable<BatchBaseModel>("PARAM_BATCH_DETAILS"))
        viewModel.setCoOwnerSettings(arguments?.getParcelable<BatchCoownerSettings>("PARAM_CO_OWNER_SETTINGS"))
        viewModel.setFreeResource(arguments?.getBoolean("PARAM_FREE_RESOURCE", false) ?: false)
        viewModel.setFolderId(arguments?.getInt("PARAM_ID", 0) ?: 0)

        binding.layoutSection.tvSort.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecondaryText))

        setupSortMenu()
        setupSearchView()

        // Free material shows the add header only to tutors who are also admins, while a batch
        // shows it to any tutor. For example, a non-admin tutor browsing free material gets
        // neither the header nor the empty-state sub-message.
        if (if(viewModel.isFreeResource()){
                viewModel.isTutor() && viewModel.isAdmin()
        }
        else{viewModel.isTutor()}) {
            binding.layoutHeader.llItemAnnouncementsHeader.visible()
            binding.tvEmptySubMsg.visible()
        }else{
            // Parents get the empty state at once with a child-only message, no banner and no
            // search box, because loadResources never fetches for them.
            if(viewModel.isParent()){
                binding.llNoResources.visible()
                binding.layoutSection.banner.gone()
                binding.llCommonSearchView.layoutSearchContainer.gone()
                binding.tvEmptyMsg.text = getString(R.string.this_will_only_accessible_by_your_childs_account)
            }
            binding.tvEmptySubMsg.gone()
            binding.layoutHeader.llItemAnnouncementsHeader.gone()
        }

        // Only batches get the message that files are visible to every student in the batch.
        if(!viewModel.isFreeResource()){
            binding.layoutHeader.tvInfo.text = getString(R.string.file_will_be_visible_all_students_in_batch)
        }

        // Scroll events drive paging through onScrollChanged, while pull-to-refresh restarts from
        // the first page.
        binding.nestedScrollView.viewTreeObserver.addOnScrollChangedListener { onScrollChanged() }
        binding.swipeRefreshLayout.setOnRefreshListener { onRefresh() }
        // Recently added is the starting sort, and it is set before anything is fetched, so the
        // first page already uses it.
        viewModel.setSortBy(AppConstants.SortType.CREATED_AT.value)
        binding.layoutSection.tvTotal.text = getString(R.string.total)
        // Free material has no tag filter, so the filter button is hidden there.
        if(viewModel.isFreeResource()){
            binding.layoutSection.llFilter.gone()
        }

        setupHelpVideos()
        setupRecyclerView()
        bindClickListeners()

        // The host is told only after views, listeners and observers are in place.
        host?.notifyReady()
    }

    /**
     * Sorting by name sends NAME for free material and TITLE for batches. Each choice reloads from
     * the first page, and unknown items return false so the menu does not consume the click.
     */
    private fun onSortMenuItemClick(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.sort_option_recently_added -> {
                viewModel.setSortBy(AppConstants.SortType.CREATED_AT.value)
                reloadAll()
                true
            }
            R.id.sort_option_name -> {
                if(viewModel.isFreeResource()){
                    viewModel.setSortBy(AppConstants.SortType.NAME.value)
                }else{
                    viewModel.setSortBy(AppConstants.SortType.TITLE.value)
                }
                reloadAll()
                true
            }
            else -> false
        }
    }

    private fun onScrollChanged() {
        // load the next page once the list is scrolled to its end
        val diff = (binding.rvResources.bottom - (binding.nestedScrollView.height + binding.nestedScrollView.scrollY))
        if (diff == 0) {
            if (!viewModel.isLoading() && viewModel.hasMoreItems()) loadResources()
        }
    }

    /**
     * Shows the spinner itself and reloads; the spinner is cleared again in handleResourcesResult
     * on success or error, or straight away in loadResources for parents.
     */
    private fun onRefresh() {
        if(!isLoading()) {
            binding.swipeRefreshLayout.isRefreshing = true
            reloadAll()
        }
    }

    /**
     * Besides the click handlers, this subscribes to each view model result stream with the
     * fragment as lifecycle owner, so results only reach the UI while the fragment is active.
     */
    fun bindClickListeners() {
        binding.layoutSection.llSort.setOnClickListener { onSortClick(it) }
        binding.layoutSection.llFilter.setOnClickListener { onFilterSectionClick(it) }
        binding.layoutHeader.llAdd.setOnClickListener { onAddButtonClick(it) }
        binding.llCommonSearchView.llSearch.setOnClickListener { onSearchIconClick(it) }
        // Any sort-change emission reloads the list; the value itself is not read.
        viewModel.getSortChangeLiveData().observe(this, Observer { onSortChanged(it) })
        viewModel.getResourcesLiveData().observe(this, Observer { handleResourcesResult(it) })
        viewModel.getRenameLiveData().observe(this, Observer { handleRenameResult(it) })
        viewModel.getTagsLiveData().observe(this, Observer { handleTagsResult(it) })
        viewModel.getDeleteLiveData().observe(this, Observer { handleDeleteResult(it) })
        viewModel.getStatusLiveData().observe(this, Observer { handleStatusToggleResult(it) })
        viewModel.getReloadLiveData().observe(this, Observer { handleRefreshResult(it) })
    }

    /**
     * A success appends the page to whatever the adapter already holds, since only reloadAll
     * clears it. On error, only an ApiException with error info shows a message; any other failure
     * just stops the spinners.
     */
    private fun handleResourcesResult(res: Resource<FreeResourceV2ApiModel>) {
        when (res.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                binding.swipeRefreshLayout.isRefreshing = false
                res.data?.let { showFreeResources(it) }
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                binding.swipeRefreshLayout.isRefreshing = false
                val error = res.error
                if (error is ApiException) {
                    error.getErrorInfo()?.let {
                        showError(it.getErrorMessage())
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * A successful rename changes just the one row at the position remembered when the dialog
     * opened, without a reload.
     */
    private fun handleRenameResult(res: Resource<ResourceRenameModel>) {
        when (res.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                res.data?.let { renamed ->
                    adapter.renameItem(renamed.updatedName, renamed.renamedItemPosition)
                    showMessage(renamed.responseMessage)
                }
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                val error = res.error
                if (error is ApiException) {
                    error.getErrorInfo()?.let {
                        showError(it.getErrorMessage())
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * On success the tag picker opens, but it reads the tags from viewModel.getTags(), not from
     * res.data; a success with null data opens nothing.
     */
    private fun handleTagsResult(res: Resource<ArrayList<NameId>>) {
        when (res.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                res.data?.let { openTagSelection() }
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                val error = res.error
                if (error is ApiException) {
                    error.getErrorInfo()?.let {
                        showError(it.getErrorMessage())
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * Used for whichever delete the view model reports on this stream. A success shows a toast,
     * reloads from the first page and logs the delete event.
     */
    private fun handleDeleteResult(res: Resource<Any>) {
        when (res.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                showToastRes(R.string.deleted_successfully)
                reloadAll()
                onResourceDeleted()
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                val error = res.error
                if (error is ApiException) {
                    error.getErrorInfo()?.let {
                        showError(it.getErrorMessage())
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * A success without data counts as the video having been made inactive.
     */
    private fun handleStatusToggleResult(res: Resource<Boolean>) {
        when (res.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                onStatusToggled(res.data ?: false)
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                val error = res.error
                if (error is ApiException) {
                    error.getErrorInfo()?.let {
                        showError(it.getErrorMessage())
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * Only a success carrying true triggers a reload; false or null leaves the list as it is.
     */
    private fun handleRefreshResult(res: Resource<Boolean>) {
        when (res.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                if(res.data == true) {
                    reloadResources()
                }
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                val error = res.error
                if (error is ApiException) {
                    error.getErrorInfo()?.let {
                        showError(it.getErrorMessage())
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * The flag is set before dismiss() because dismissing runs onAddDialogDismissed, which would
     * otherwise log a back-button event. Free material opens folder type 2 with no further check,
     * while batches need host access and faculty access and open type 3.
     */
    private fun onAddFolderClick(dialog: BottomSheetDialog, view: View) {
        viewModel.setOptionSelected(true)
        dialog.dismiss()
        if (viewModel.isFreeResource()) {
            openFolderScreen(2)
        } else {
            if (host?.hasResourceAccess() == true) {
                if (!hasFacultyAccess()) {
                    showToastRes(R.string.owner_access_error)
                } else {
                    openFolderScreen(3)
                }

            }
        }
    }

    /**
     * Same flag-before-dismiss order as the folder option. The result comes back in
     * onActivityResult under request code 4400.
     */
    private fun onAddVideoClick(dialog: BottomSheetDialog, view: View) {
        viewModel.setOptionSelected(true)
        dialog.dismiss()
       if(host?.hasResourceAccess().isTrue()) {
           if (!hasFacultyAccess()) {
               showToastRes(R.string.owner_access_error)
           } else {
               val addResourceIntent = Intent(activity, AddResourceActivity::class.java)
               addResourceIntent.putExtra("param_batch_details", viewModel.getBatchDetails())
               addResourceIntent.putExtra("PARAM_FREE_RESOURCE", viewModel.isFreeResource())
               addResourceIntent.putExtra("PARENT_FOLDER_ID", viewModel.getParentFolderId())
               startActivityForResult(
                   addResourceIntent,
                   4400
               )
           }
       }
    }

    /**
     * No flag is set here, so a cancel counts as backing out and sends the back-button event on
     * dismissal.
     */
    private fun onCancelAddDialogClick(dialog: BottomSheetDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Runs for every dismissal, and the event is sent only when no option was picked first, for
     * example after cancel, back or a tap outside the sheet.
     */
    private fun onAddDialogDismissed(dialog: DialogInterface) {
        if(!viewModel.isOptionSelected()) trackBatchEvent("Batch video back button click", getTrackingBatchCode())
    }

    private fun onSortClick(view: View) {
        sortMenu?.show()
    }

    private fun onFilterSectionClick(view: View) {
        viewModel.fetchTags()
    }

    /**
     * Returns without doing anything when there is no help video data.
     */
    private fun onHelpVideoClick(view: View) {
        val data = viewModel.getHelpVideoData() ?: return
        DeeplinkHandler.openHelpVideo(requireActivity(), data)
    }

    /**
     * Without resource access from the host the add button does nothing, and no message is shown.
     */
    private fun onAddButtonClick(view: View) {
        if (host?.hasResourceAccess().isTrue()) {
            addDialog.show()
        }
    }

    /**
     * Expands the search field only when it is collapsed, hiding the placeholder label that sits
     * over it.
     */
    private fun onSearchIconClick(view: View) {
        binding.llCommonSearchView.let { binding ->
            if(binding.searchView.isIconified) {
                binding.tvSearch.gone()
                binding.searchView.isIconified = false
            }
        }
    }

    /**
     * Returning false lets SearchView carry out its usual close handling after the label is shown
     * again.
     */
    private fun onSearchClose() : Boolean {
        binding.llCommonSearchView.let{it.tvSearch.visible()}
        return false
    }

    private fun onSearchOpened(view: View) {
        binding.llCommonSearchView.tvSearch.gone()
    }

    private fun onSortChanged(sortingChangedResponse: Boolean?) {
        reloadAll()
    }

    /**
     * When focus is lost with an empty query, the field collapses and the label comes back; a
     * typed query keeps the field open.
     */
    private fun onSearchFocusChanged(view: View, focused: Boolean) {
        if (!focused) {
            if (binding.llCommonSearchView.searchView.query.toString().isEmpty()) {
                binding.llCommonSearchView.searchView.onActionViewCollapsed()
                binding.llCommonSearchView.let{it.tvSearch.visible()}
            }
        }
    }

    /**
     * Any exception from building or sending the event is caught and logged, so tracking cannot
     * break the calling action. A null batch code leaves the batchCode key out.
     */
    fun trackBatchEvent(eventName: String, batchCode :String? ) {
        try {
            val bundle = HashMap<String, Any>()
            bundle["ACTION"] = eventName
            batchCode?.let{bundle["batchCode"] =  it}
            BatchEventTracker.trackEvent(bundle, requireContext())
        } catch (e: Exception) {
            DurationUtils.logException(e)
        }
    }

    override fun checkPermissions(vararg permissions: String): Array<PermissionResult> {
        return viewModel.checkPermissions(*permissions)
    }

    /**
     * The template is filled in place on the view model's sharing data before the dialog opens.
     * With no sharing data or no template nothing is shown, but the selected video id is still
     * stored and the click tracked. The id must be set before trackScreenAction, which reads it
     * back.
     */
    override fun shareVideo(resourceItem: ResourceItem) {
        val shareabilityData = viewModel.getShareabilityData()
        shareabilityData?.let{ it ->
            it.getTemplateData()?.apply {
                setTitle(resourceItem.title)
                setKey(resourceItem.key)
                // The share message is formatted and written back onto the shareability data, which
                // the view model makes anew for each share.
                it.setShareMessage(viewModel.formatShareMessage(it.getShareMessage(), resourceItem.title, resourceItem.key))
                val eventProperties = hashMapOf<String, Any?>()
                eventProperties["Video ID"] = resourceItem.id
                if(viewModel.isFreeResource()){
                    eventProperties["source"] ="Free Study Material"
                }else{
                    eventProperties["source"] = "Batch Video"
                }

                it.setCleverTapEventData(CleverTapEventData("SHARE_VIDEO_ACTION", eventProperties))
                showShareDialog(it)
            }
        }
        viewModel.setSelectedVideoId(resourceItem.id)
        trackScreenAction("Share video icon click")
    }

    /**
     * Video ID comes from the view model's selected id, which shareVideo sets just before calling
     * this.
     */
    fun trackScreenAction(actionValue: String){
        try {
            val bundle = HashMap<String, Any>()
            bundle["ACTION"] = actionValue
            bundle["Video ID"] = viewModel.getSelectedVideoId()
            if(viewModel.isFreeResource()){
                bundle["source"] = "Free Study Material"
            }else{
                bundle["source"] = "Batch Video"
            }
            VideoEventTracker.trackEvent(bundle, requireContext())
        }catch (e: Exception){
            DurationUtils.logException(e)
        }
    }

    override fun getSearchText() = viewModel.getSearchText()

    override fun isAdminAccess() = viewModel.isAdmin()

    /**
     * Guests go to login. Others need host access and faculty access; with host access but no
     * faculty access they get a toast, and without host access nothing happens.
     */
    override fun onVideoDelete(resourceItem: ResourceItem) {
        if(viewModel.isGuest()) openLoginRegistration()
        else {
            if (host?.hasResourceAccess().isTrue()) {
                if (hasFacultyAccess()) {
                    showDeleteVideoDialog(resourceItem)
                } else {
                    showToastRes(R.string.faculty_access_error)
                }
            }
        }
    }

    /**
     * Only host access is checked here; the faculty check used for videos is not applied to
     * folders.
     */
    override fun onFolderDelete(folderModel: FolderModel) {
        if(host?.hasResourceAccess() == true) {
            showDeleteFolderDialog(folderModel)
        }
    }

    /**
     * Free material opens edit type 5 with no host check, while batches need host access and open
     * type 6.
     */
    override fun onFolderEdit(folderModel: FolderModel) {
        if(viewModel.isFreeResource()) openFolderScreen(5, folderModel)
        else if (host?.hasResourceAccess().isTrue()) {
            openFolderScreen(6, folderModel)
        }
    }

    override fun onFilterClick() {
        viewModel.fetchTags()
    }

    override fun onVideoStatusClick(resourceItem: ResourceItem) {
        if(host?.hasResourceAccess().isTrue()) {
            if (hasFacultyAccess()) {
                toggleVideoActive(resourceItem)
            } else {
                showToastRes(R.string.faculty_access_error)
            }
        }
    }

    /**
     * No access check happens here; the adapter decides when this can be reached.
     */
    override fun onVideoRename(resourceItem: ResourceItem, resourcePosition : Int) {
        showRenameDialog(resourceItem, resourcePosition)
    }

    /**
     * YouTube-type items open the YouTube player and every other type opens PlayVideoActivity.
     * Batch id and type are passed only when a batch exists, and speed control is on only when
     * speedControl equals InvalidValueHolder.YES.value.
     */
    override fun onVideoOpen(resourceItem: ResourceItem) {
        if(viewModel.isGuest()) openLoginRegistration()
        else if (resourceItem.type.isYoutubeType()) {
            var isHide = false
            val batchDetails = viewModel.getBatchDetails()
            var batchType: String? = null
            var batchId: String? = null
            if(batchDetails != null){
                batchType = "Batch"
                batchId = batchDetails.batchId.toString()
            }

            // Hiding applies only to the YOUTUBE_HTML type; a null type leaves isHide false.
            resourceItem.type?.let{
                it.contentEquals(VideoConstants.VideoType.YOUTUBE_HTML.type)
            }?.also {
                isHide = it
            }

            startActivity(
                YTPlayerActivity.createIntent(
                    requireContext(),
                    isHide,
                    resourceItem.speedControl == AppConstants.InvalidValueHolder.YES.value,
                    resourceItem.key,
                    batchId,
                    batchType,
                    resourceItem.id,
                    buildShareabilityData(resourceItem)
                )
            )
        } else {
            playVideo(resourceItem)
        }
    }

    /**
     * Called from handleDeleteResult after every successful delete, as well as by the adapter.
     */
    override fun onResourceDeleted() {
        AppConstants.logEvent("Resource Delete")
    }

    override fun formatDuration(duration: String) = viewModel.formatDuration(duration)

    /**
     * Opens the nested folder screen with this fragment's batch, co-owner settings, mode and the
     * folder's tags, using a slide-in animation. Without host access the tap is ignored.
     */
    override fun onFolderOpen(folderModel: FolderModel) {
        if (host?.hasResourceAccess().isTrue()) {
            MultilevelFolderDetailsActivity.start(
                this@ResourcesFragment.requireActivity(),
                folderModel.name,
                folderModel.id,
                viewModel.getBatchDetails(),
                viewModel.getCoOwnerSettings(),
                viewModel.isFreeResource(),
                "ResourcesFragment",
                folderModel.tags
            )
            requireActivity().overridePendingTransition(
                R.anim.anim_enter_from_right,
                R.anim.anim_exit_to_left
            )
        }

    }

    override fun getOrganizationDetails(): OrganizationDetails? {
        return viewModel.getOrganizationDetails()
    }

    /**
     * Returns null when the view model has no sharing data. Otherwise the template gets the item's
     * title and key, plus the app icon and organisation name when organisation details exist, and
     * the message is formatted before the same object is returned.
     */
    fun buildShareabilityData(item: ResourceItem): AppSharingData? {
        val data = viewModel.getShareabilityData() ?: return null
        data.getTemplateData()?.apply {
            setTitle(item.title)
            setKey(item.key)
            viewModel.getOrganizationDetails()?.let {
                setIconUrl(it.appIconUrl)
                setOrgName(it.orgName)
            }
            data.setShareMessage(viewModel.formatShareMessage(data.getShareMessage(), item.title, item.key))

        }
        return data
    }

    /**
     * Everyone has faculty access on free material. On a batch it takes being the owner or a
     * co-owner permission equal to YES; with no batch the owner id falls back to -1.
     */
    override fun hasFacultyAccess() : Boolean {
        return if(viewModel.isFreeResource()) true
        else viewModel.isBatchOwner(viewModel.getBatchDetails()?.ownerId?:-1) == true || viewModel.getCoOwnerSettings()?.resourceManagementPermission == AppConstants.InvalidValueHolder.YES.value
    }

    override fun hasShareableData() : Boolean {
        return viewModel.getShareabilityData() != null
    }

    /**
     * Cancel does nothing. Confirm deletes through the free or batch folder call depending on the
     * mode, and the outcome arrives asynchronously through the view model's streams.
     */
    fun showDeleteFolderDialog(folderModel: FolderModel) {
        val dialog = ConfirmDeleteDialog(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.delete_folder),
            getString(R.string.sure_to_delete_folder),
            getString(R.string.yes_delete),
            object : ConfirmDeleteDialog.Listener {
                override fun onCancel(dialogId: Int) {
                }

                override fun onConfirm(dialogId: Int) {
                    if(viewModel.isFreeResource()) viewModel.deleteFreeFolder(folderModel.id, true)
                    else viewModel.deleteBatchFolder(folderModel.id)
                }
            },
            true,
            getString(R.string.cancel_caps),
            true
        )
        dialog.show()
    }

    /**
     * The batch-deleted event goes out only for tutors on batches, and before the delete request,
     * so it is logged even if the request later fails.
     */
    fun showDeleteVideoDialog(resourceItem: ResourceItem) {
        val dialog = ConfirmDeleteDialog(
                requireContext(),
                4,
                R.drawable.ic_delete_dialog,
                getString(R.string.delete_video),
                getString(R.string.sure_to_delete_video),
                getString(R.string.yes_delete),
                object : ConfirmDeleteDialog.Listener {
                    override fun onCancel(dialogId: Int) {
                    }

                    override fun onConfirm(dialogId: Int) {
                        if(!viewModel.isFreeResource() && viewModel.isTutor()) trackBatchEvent("Batch video deleted", getTrackingBatchCode())
                        viewModel.deleteVideo(resourceItem.id)
                    }
                },
                true,
                getString(R.string.cancel_caps),
                true
        )
        dialog.show()
    }

    /**
     * The order matters: the adapter is cleared and the page reset before the fetch, so page one
     * is not appended to the old rows.
     */
    fun reloadAll() {
        adapter.clear()
        viewModel.resetPage()
        loadResources()
    }

    /**
     * With no batch the free list is fetched; otherwise tutors get the tutor list, anyone who is
     * not a parent gets the student list, and parents get no fetch and only have the spinners
     * cleared. setDataLoaded(true) runs in every case.
     */
    override fun loadResources() {
        com.uxcam.UXCam.tagScreenName("SCREEN_REPORTS")
        when {
            viewModel.getBatchDetails() == null -> viewModel.fetchFreeResources()
            viewModel.isTutor() -> viewModel.fetchTutorResources()
            !viewModel.isParent() -> viewModel.fetchStudentResources()
            else -> {
                hideLoader()
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }

        setDataLoaded(true)
    }

    fun setupRecyclerView() {
        binding.rvResources.setHasFixedSize(true)
        binding.rvResources.layoutManager = LinearLayoutManager(getBaseActivity())
        binding.rvResources.adapter = adapter
    }

    /**
     * Updates the view model only; the adapter's management flag was fixed when the adapter was
     * built.
     */
    fun setCoOwnerSettings(settings: BatchCoownerSettings?) {
        viewModel.setCoOwnerSettings(settings)
    }

    /**
     * Folders are appended before videos from each page. The empty check counts everything in the
     * adapter after the append, so an empty later page does not bring back the empty state.
     */
    fun showFreeResources(freeResourcesResponse: FreeResourceV2ApiModel) {
        if(freeResourcesResponse.data != null && freeResourcesResponse.data.folders != null) {
            adapter.addFolders(freeResourcesResponse.data.folders)
        }
        if(freeResourcesResponse.data != null && freeResourcesResponse.data.videos != null) {
            adapter.addVideos(freeResourcesResponse.data.videos)
        }


        if(adapter.getItemCount() < 1 ) {
            binding.layoutSection.banner.gone()
            binding.llNoResources.visible()
            binding.llCommonSearchView.layoutSearchContainer.gone()

            // Here a batch tutor also needs faculty access, which is stricter than the header rule
            // in initViews.
            if(if(viewModel.isFreeResource()){
                viewModel.isTutor() && viewModel.isAdmin()
                }else{viewModel.isTutor() && hasFacultyAccess()}) {
                binding.tvEmptySubMsg.visible()
                binding.layoutHeader.llItemAnnouncementsHeader.visible()
            } else {
                binding.tvEmptyMsg.text = getString(R.string.not_videos)
                binding.tvEmptySubMsg.gone()
                binding.layoutHeader.llItemAnnouncementsHeader.gone()
            }

            // With a filter on, the banner stays up and shows the server's totals, for example 0
            // folders and 0 videos giving a total of 0, so it is clear the filter matched nothing.
            if(viewModel.isFilterApplied()) {
                binding.layoutSection.banner.visible()
                binding.layoutSection.tvTotal.text = getString(R.string.total_x, freeResourcesResponse.data.foldersCount + freeResourcesResponse.data.videoCount)
            }

            // During a search, the search box stays visible so the query can still be edited, and
            // the message becomes "no results".
            if(viewModel.getSearchText().hasText()) {
                binding.tvEmptyMsg.text = getString(R.string.no_results_found)
                binding.llCommonSearchView.layoutSearchContainer.visible()
            } else {
                binding.tvEmptyMsg.text = getString(R.string.not_videos)
            }
        } else {

            // The total comes from the response counts, not from the loaded rows. For example, 3
            // folders and 12 videos show 15 even if only the first page is loaded.
            if(freeResourcesResponse.data != null) {
                binding.layoutSection.banner.visible()
                binding.layoutSection.tvTotal.text = getString(R.string.total_x, freeResourcesResponse.data.foldersCount + freeResourcesResponse.data.videoCount)
            }
            binding.llNoResources.gone()
            binding.llCommonSearchView.layoutSearchContainer.visible()
            if(if(viewModel.isFreeResource()){
                    viewModel.isTutor() && viewModel.isAdmin()
                }else{viewModel.isTutor() && hasFacultyAccess()}) {
                binding.layoutHeader.llItemAnnouncementsHeader.visible()
            } else {
                binding.layoutHeader.llItemAnnouncementsHeader.gone()
            }
        }
    }

    /**
     * A video counts as active when isHidden equals InvalidValueHolder.NO.value. The dialog texts
     * and the requested state are chosen from that, so an active video is offered "make inactive"
     * and the listener sends false.
     */
    fun toggleVideoActive(item: ResourceItem) {
        val isAlreadyActive = item.isHidden == AppConstants.InvalidValueHolder.NO.value
        val dialog = ToggleDialog.newInstance(
            getString(R.string.cancel),
            getString(if(isAlreadyActive) R.string.make_inactive else R.string.make_active),
            getString(if(isAlreadyActive) R.string.make_video_inactive else R.string.make_video_active),
            getString(if(isAlreadyActive) R.string.video_wont_be_visible else R.string.video_will_be_visible)
        )
        dialog.setListener(ToggleListener(dialog, item, isAlreadyActive))
        dialog.show(childFragmentManager, ToggleDialog.TAG)
    }

    fun reloadResources() {
        reloadAll()
    }

    /**
     * Passes this fragment as the ShareListener, so the dialog's permission checks come back
     * through checkPermissions.
     */
    fun showShareDialog(shareabilityData: AppSharingData) {
        AppSharingDialog.create(requireContext(), shareabilityData, this@ResourcesFragment).let {
            it.show()
        }
    }

    /**
     * Prefilled with the current title. The list position travels through RenameListener and the
     * view model so handleRenameResult can update the right row.
     */
    fun showRenameDialog(item: ResourceItem, selectedPosition:Int) {
        val dialog = RenameDialog.newInstance(
            getString(R.string.enter_file_name),
            getString(R.string.cancel),
            getString(R.string.rename),
            getString(R.string.please_enter_name_here),
            false,
            item.title
        )
        dialog.setListener(RenameListener(dialog, item, selectedPosition))
        dialog.show(childFragmentManager, RenameDialog.TAG)
    }

    /**
     * The source extras are added only for a batch, and any exception while reading batch details
     * is logged so playback still starts.
     */
    fun playVideo(item: ResourceItem) {
        val intent = Intent(activity, PlayVideoActivity::class.java)

        // Any type other than YOUTUBE_LIVE hides suggestions. An empty or null type leaves them
        // shown.
        val isHide : Boolean = if (!item.type.isNullOrEmpty()) {
           !(item.type?.contentEquals(VideoConstants.VideoType.YOUTUBE_LIVE.type) ?: true)
        } else false

        try{
            val batchDetails = viewModel.getBatchDetails()
            if (batchDetails != null) {
                intent.putExtra("PARAM_SOURCE", "Batch")
                intent.putExtra("PARAM_SOURCE_ID", batchDetails.batchId.toString())
            }}catch(e: Exception){
            DurationUtils.logException(e)
            }

        intent.putExtra("PARAM_IS_HIDE_SUGGESTION", isHide)
        intent.putExtra("PARAM_VIDEO_ID", item.key)
        intent.putExtra("PARAM_VIDEO_RESOURCE_ID", item.id)
        intent.putExtra("PARAM_SHAREABILITY_DATA", buildShareabilityData(item))
        startActivity(intent)
    }

    /**
     * Lists the view model's current tags without an add option; the selection returns under
     * request code 1234.
     */
    fun openTagSelection() {
        val intent = Intent(activity, SelectTagsActivity::class.java)
            .putParcelableArrayListExtra(
                "param_selectable_list", viewModel.getTags()
            ).putExtra(
                "PARAM_SHOW_ADD_OPTION", false
            )
        startActivityForResult(intent, 1234)
    }

    fun openLoginRegistration() {
        val model = DeeplinkModel()
        model.screen = "UTIL_LOGIN_REGISTRATION"
        model.paramOne = "level_0"
        DeeplinkHandler.openDeeplink(requireContext(), model, AppConstants.UserRole.GUEST.value)
    }

    /**
     * Types 2 and 3 create a folder under the current parent for free material and for a batch,
     * while 5 and 6 edit the given folder with its id, name and tags. Batch types also pass the
     * batch code. Any other type launches nothing, and results come back under request code 123.
     */
    fun openFolderScreen(type: Int, folderModel: FolderModel? = null) {
        val intent = when(type){
            2 -> {
                Intent(activity, NewFolderActivity::class.java)
                    .putExtra("PARAM_TYPE", 2)
                    .putExtra("PARAM_PARENT_FOLDER", viewModel.getParentFolderId())
            }
            3 -> {
                Intent(activity, NewFolderActivity::class.java)
                    .putExtra("PARAM_TYPE", 3)
                    .putExtra("PARAM_PARENT_FOLDER", viewModel.getParentFolderId())
                    .putExtra("PARAM_BATCH_RESOURCE", viewModel.getBatchDetails()?.batchCode)
            }
            5 -> {
                Intent(activity, NewFolderActivity::class.java)
                    .putExtra("PARAM_TYPE", 5)
                    .putExtra("PARAM_ID", folderModel?.id)
                    .putExtra("PARAM_NAME", folderModel?.name)
                    .putExtra("PARAM_PARENT_FOLDER", viewModel.getParentFolderId())
                    .putParcelableArrayListExtra("PARAM_TAGS", folderModel?.tags)
            }
            6 -> {
                Intent(activity, NewFolderActivity::class.java)
                    .putExtra("PARAM_TYPE", 6)
                    .putExtra("PARAM_ID", folderModel?.id)
                    .putExtra("PARAM_NAME", folderModel?.name)
                    .putExtra("PARAM_PARENT_FOLDER", viewModel.getParentFolderId())
                    .putExtra("PARAM_BATCH_RESOURCE", viewModel.getBatchDetails()?.batchCode)
                    .putParcelableArrayListExtra("PARAM_TAGS", folderModel?.tags)
            }
            else -> {null}
        }
        if (intent != null) startActivityForResult(intent, 123)
    }

    /**
     * Sends the add-resource click event, then builds the two-option sheet. The show listener
     * resets the option flag each time the sheet opens, so the dismiss logic only sees a pick made
     * during that showing.
     */
    fun createAddResourceDialog(): BottomSheetDialog {
        try{
            val payload = hashMapOf<String, Any>()
            // -1 stands for no batch in both fields.
            payload["batchId"] = viewModel.getBatchDetails()?.batchId ?: -1
            // The batch code falls back to the number -1 while a real code is whatever batchCode
            // holds.
            payload["batchCode"] =  viewModel.getBatchDetails()?.batchCode ?: -1
            ResourceEventTracker.trackAddResourceClick(requireContext(),payload)
        }catch (e: Exception){
            DurationUtils.logException(e)
        }
        val dialog = BottomSheetDialog(requireContext())
        DialogAddResourceBinding.inflate(layoutInflater).let { binding ->
            binding.llHeader.gone()
            binding.tvOption1.text = getString(R.string.new_folder)
            binding.tvOption2.text = getString(R.string.new_video)

            binding.tvOption1.visible()
            binding.tvOption2.visible()

            binding.tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_folder, 0, 0, 0)
            binding.tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_video, 0, 0, 0)

            binding.tvOption1.setOnClickListener { onAddFolderClick(dialog, it) }
            binding.tvOption2.setOnClickListener { onAddVideoClick(dialog, it) }
            binding.tvCancel.setOnClickListener { onCancelAddDialogClick(dialog, it) }
            dialog.setOnDismissListener { onAddDialogDismissed(it) }
            dialog.setOnShowListener { viewModel.setOptionSelected(false) }
            dialog.setContentView(binding.root)
        }
        // Reset after construction and on each show; between them the flag is set only by the
        // option clicks.
        viewModel.setOptionSelected(false)
        return dialog
    }

    /**
     * Batch owners and co-owners with YES permission can manage, as can tutor admins on free
     * material. Unlike hasFacultyAccess this is not always true on free material: a student
     * viewing free material gets true from hasFacultyAccess but false here.
     */
    fun canManageResources(): Boolean = viewModel.isBatchOwner(viewModel.getBatchDetails()?.ownerId ?: -1)
            || viewModel.getCoOwnerSettings()?.resourceManagementPermission == AppConstants.InvalidValueHolder.YES.value
                || (viewModel.isTutor() && viewModel.isAdmin() && viewModel.isFreeResource())

    /**
     * Free material is tracked under the literal code freeResources; a batch uses its batch code,
     * which is null without batch details.
     */
    fun getTrackingBatchCode() = if(viewModel.isFreeResource()) {"freeResources"} else viewModel.getBatchDetails()?.batchCode

    override fun isTutor(): Boolean {
        return viewModel.isTutor()
    }

    fun showAddResourceDialog() {
        addDialog.show()
    }

    /**
     * Each keystroke is pushed into the view model's search subject, and debouncing or fetching is
     * left to it. Submit returns false so SearchView's default submit handling still runs.
     */
    fun setupSearchView() {
        binding.llCommonSearchView.searchView.findViewById<View>(R.id.search_plate).setBackgroundColor(
            resources.getColor(R.color.white))
        binding.llCommonSearchView.searchView.setOnCloseListener { onSearchClose() }
        binding.llCommonSearchView.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.getSearchSubject().onNext(newText)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

        })
        binding.llCommonSearchView.searchView.setOnSearchClickListener { onSearchOpened(it) }
        binding.llCommonSearchView.searchView.setOnQueryTextFocusChangeListener { view, hasFocus -> onSearchFocusChanged(view, hasFocus) }
    }

    /**
     * The help banner shows only for tutors when help video data exists. The click listener is
     * attached either way, and onHelpVideoClick returns early without data.
     */
    fun setupHelpVideos() {
        if(viewModel.getHelpVideoData() != null && viewModel.isTutor()) {
            binding.llHelpVideos.llHelpVideoContainer.visible()
            binding.llHelpVideos.tvHelpVideo.text = viewModel.getHelpVideoData()?.buttonText
        } else {
            binding.llHelpVideos.llHelpVideoContainer.gone()
        }
        binding.llHelpVideos.llHelpVideoContainer.setOnClickListener { onHelpVideoClick(it) }
    }

    /**
     * Anchored to the sort label and inflated once; onSortMenuItemClick handles the choices.
     */
    fun setupSortMenu() {
        sortMenu = PopupMenu(context, binding.layoutSection.tvSort)
        sortMenu?.inflate(R.menu.menu_sort)
        sortMenu?.setOnMenuItemClickListener { menuItem -> onSortMenuItemClick(menuItem) }
    }

    /**
     * Only a denial is reported, with a toast; a grant needs no action here.
     */
    override fun onStoragePermissionResult(permissionResult: Int, granted: Boolean) {
        if(!granted) {
            showToastRes(R.string.storage_permission_for_announcements)
        }
    }

    /**
     * Called only for batches, from the add-video result; the context-based log goes out only for
     * tutors.
     */
    fun trackBatchVideoAdded() {
        AppConstants.logEvent("Batch video added")
        if(viewModel.isTutor()) AppConstants.logEventWithContext(
            context,
            "Batch video added"
        )
    }

    /**
     * Shows the outcome, logs active or inactive events, with batch tracking only for batch
     * tutors, then reloads so the row shows its new state.
     */
    fun onStatusToggled(status : Boolean) {
        showToast(getString(if(status) R.string.successfully_made_active else R.string.successsfully_made_inactive))
        if(status) {
            if(!viewModel.isFreeResource() && viewModel.isTutor()) {
                trackBatchEvent("Batch video active", getTrackingBatchCode())
                AppConstants.logEventWithContext(
                    context,
                    "Batch video active"
                )
            }
            AppConstants.logEvent("Batch video active")
        } else {
            if(!viewModel.isFreeResource() && viewModel.isTutor()) trackBatchEvent("Batch video inactive", getTrackingBatchCode())
            AppConstants.logEvent("Batch video inactive")
            if(viewModel.isTutor()) {
                AppConstants.logEventWithContext(
                    context,
                    "Batch video inactive"
                )
            }
        }
        reloadAll()
    }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // After a video is added, the list reloads, and when the add screen returned sharing
            // data the share dialog opens with a video-added event attached.
            if (requestCode == 4400) {
                if (resultCode == Activity.RESULT_OK) {
                    if (!viewModel.isFreeResource()) trackBatchVideoAdded()
                    reloadAll()
                    data?.getParcelableExtra<AppSharingData>("SHAREABILITY_DIALOG_DATA")?.let { sharingData ->
                        sharingData.setCleverTapEventData(CleverTapEventData("BATCH_VIDEO_ADDED", null))
                        showShareDialog(sharingData)
                    }
                }
            } else if (requestCode == 1234 && resultCode == Activity.RESULT_OK && data != null) {
                data.getParcelableArrayListExtra<NameId>("PARAM_ITEMS")?.let {
                    viewModel.setTags(it)
                    applySelectedTags(it)
                    reloadAll()
                }

                viewModel.setFilterApplied(false)
                for (tag in viewModel.getTags()) {
                    if (tag.isSelected) {
                        viewModel.setFilterApplied(true)
                        break
                    }
                }

                if (viewModel.isFilterApplied()) {
                    binding.layoutSection.ivFilter.setBackgroundResource(R.drawable.ic_filter_green_dot_color_stroke)
                } else {
                    binding.layoutSection.ivFilter.setBackgroundResource(R.drawable.ic_filter_outline)
                }
                host?.setFilterApplied(viewModel.isFilterApplied())
            } else if (requestCode == 123) {
                reloadAll()
            }
        }

    fun applySelectedTags(tags: ArrayList<NameId>) {
        viewModel.setTags(tags)
    }

    /**
     * The host is kept only when the attaching context implements HostCallbacks; otherwise it
     * stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HostCallbacks) host = context
    }

    /**
     * Injection here comes before initViews first uses the view model.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentResourcesBinding.inflate(inflater, container, false)
        getFragmentComponent().inject(this)
        return binding.root
    }

    override fun onVideoRenameRequested() = Unit

    companion object {
        /**
         * The argument keys match the ones initViews reads; id becomes the folder id in the view
         * model.
         */
        fun newInstance(  batchDetails: BatchBaseModel?, coOwnerSettings: BatchCoownerSettings?, freeResources: Boolean, id: Int): ResourcesFragment {
            return ResourcesFragment().apply{
                arguments = Bundle().apply {
                    putParcelable("PARAM_BATCH_DETAILS", batchDetails)
                    putParcelable("PARAM_CO_OWNER_SETTINGS", coOwnerSettings)
                    putBoolean("PARAM_FREE_RESOURCE", freeResources)
                    putInt("PARAM_ID", id)
                }
            }
        }
    }

    /**
     * Cancel clears the typed text before dismissing. Confirm sends the text unchanged to the free
     * or batch rename call together with the row position, and the result comes back through
     * handleRenameResult.
     */
    inner class RenameListener(val dialog: RenameDialog, val item: ResourceItem, val position : Int) : RenameDialogListener {
        override fun onRenameCancel(text: String) {
            dialog.setInputText("")
            dialog.dismiss()
        }

        override fun onRenameConfirm(text: String) {
            if(viewModel.isFreeResource()) {
                viewModel.renameFreeVideo(item.id, text, position)
            } else {
                viewModel.renameBatchVideo(item.id, text, position)
            }
            dialog.dismiss()
        }
    }

    /**
     * Confirm asks for the opposite of the current state, so an active video is sent false. The
     * outcome comes back through handleStatusToggleResult.
     */
    inner class ToggleListener(val dialog: ToggleDialog, val item: ResourceItem, val isAlreadyActive: Boolean) : ToggleDialogListener {
        override fun onConfirm() {
            viewModel.updateVideoStatus(item.id, !isAlreadyActive)
            dialog.dismiss()
        }

        override fun onCancel() {
            dialog.dismiss()
        }

    }

}
