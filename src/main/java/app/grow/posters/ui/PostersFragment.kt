/*
 * Shows a two-column grid of posters under a horizontal row of filter tags, loading both through
 * an activity-scoped view model and rendering them through observed results. The tags load first;
 * a successful tag result picks the initial tag from the fragment's category argument, stores it
 * as the view model's selected tag and loads its posters. Tapping a tag, pulling to refresh and
 * scrolling to the grid's end each call the view model's poster loader: the first two pass true
 * and the last passes false to fetch the next page. The swipe-refresh spinner doubles as the
 * loading indicator, while a separate loading view stands in for the grid or the tags until
 * content arrives.
 */
package app.grow.posters.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.main.core.databinding.PostersBinding
import app.main.core.ui.base.ApiException
import app.main.core.ui.base.BaseFragment
import app.main.core.ui.base.Resource
import app.main.core.ui.base.ResourceStatus.ERROR
import app.main.core.ui.base.ResourceStatus.LOADING
import app.main.core.ui.base.ResourceStatus.SUCCESS
import app.main.core.ui.common.utils.equalsInt
import app.main.core.ui.common.utils.toVisibility
import app.poster.edit.PostersAdapter
import app.main.core.ui.grow.posters.list.adapter.FilterTagAdapter
import app.main.core.ui.grow.posters.list.adapter.FilterTagAdapter.FilterTagClickListener
import app.main.core.ui.grow.posters.list.viewmodel.PostersViewModelV2
import co.april2019.tec.R
import co.valmera.app.data.model.grow.common.MarketingFilterTag
import co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.valmera.app.data.model.grow.posters.PostersModel

class PostersFragment : BaseFragment() {

    companion object {
        /**
         * Bundle key for the tag id to preselect; NO_CATEGORY means start from the first tag.
         */
        private const val PARAM_INITIAL_CATEGORY_ID = "PARAM_INITIAL_CATEGORY_ID"
        private const val NO_CATEGORY = -1
        /**
         * Tell setLoadingState whether the filter row should also be toggled (filter source) or
         * only the grid (posters source).
         */
        private const val SOURCE_FILTER_API = "SOURCE_FILTER_API"
        private const val SOURCE_POSTERS_API = "SOURCE_POSTERS_API"

        fun newInstance(categoryId: Int = NO_CATEGORY): PostersFragment {
            val fragment = PostersFragment()

            val args = Bundle()
            args.putInt(PARAM_INITIAL_CATEGORY_ID, categoryId)
            fragment.arguments = args

            return fragment
        }
    }

    private var _binding: PostersBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; the !! throws if read outside that
     * window, such as from a late callback.
     */
    private val binding: PostersBinding
        get() = _binding!!

    private lateinit var viewModel: PostersViewModelV2

    /**
     * Created with the fragment rather than the view, so the same adapter and its loaded posters
     * are reattached when the view is rebuilt.
     */
    private var postersAdapter: PostersAdapter? = PostersAdapter()

    private val touchInterceptor: TouchInterceptListener = TouchInterceptListener()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PostersBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the lateinit viewModel, so initViewModel must already have run by this point;
        // otherwise Kotlin throws UninitializedPropertyAccessException.
        viewModel.loadFilterTags()
    }

    override fun onViewReady(view: View) {

        // Initialize view model instance
        initViewModel()

        // Attach required observers to the view model's live data
        observeViewModel()

        // Setup posters grid and its scroll listener
        setupPosters()

        setupSwipeRefresh()
    }

    private fun initViewModel() {
        component().inject(this)
        // Scoped to the activity, so selectedTag and loading state outlive this fragment's view
        // and are shared with anything else using the same activity's store.
        viewModel = ViewModelProvider(requireActivity(), vmFactory).get(PostersViewModelV2::class.java)
    }

    private fun observeViewModel() {
        viewModel.filterTagsLiveData.observe(viewLifecycleOwner) { onFilterTagsResult(it) }
        viewModel.postersLiveData.observe(viewLifecycleOwner) { onPostersResult(it) }
    }

    private fun setupPosters() {
        val layoutManager = GridLayoutManager(requireContext(), 1)
        // Gives two posters per row.
        layoutManager.spanCount = 2

        val postersView = binding.posters
        postersView.layoutManager = layoutManager
        postersView.adapter = postersAdapter

        postersView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                recyclerView.layoutManager?.let {
                    val manager = it as GridLayoutManager
                    // Example: with 20 items and item 19 as the last visible one, 19 + 1 equals
                    // 20, so the next page is requested.
                    val lastPosition = manager.findLastVisibleItemPosition()

                    recyclerView.adapter?.let dataLoader@{ adapter ->
                        // Only load the next page once the last item is visible
                        if (lastPosition + 1 != adapter.itemCount)
                            return@dataLoader

                        // Already loading data
                        if (viewModel.isLoading)
                            return

                        // No more pages remaining
                        if (!viewModel.hasMorePages())
                            return

                        // With no selected tag yet, nothing is paged.
                        viewModel.selectedTag?.id?.let { id ->
                            viewModel.loadPosters(id, false)
                        }
                    }
                }
            }
        })

    }

    private fun findInitialTag(response: PosterFilterTagsResponseModel?): Pair<MarketingFilterTag?, Int> {
        // Picks the tag to select first and its index in the list. With no category argument the
        // first tag is used. Otherwise the first tag whose id matches is used, and if none matches
        // it falls back to the first tag. An empty tag list or a null response yields null to 0.
        response?.marketingFilterTags?.let { tags ->
            val categoryId = arguments?.getInt(PARAM_INITIAL_CATEGORY_ID) ?: NO_CATEGORY

            if (categoryId == NO_CATEGORY)
                return tags.firstOrNull() to 0

            // Example: tags with ids [4, 7, 9] and category 7 give (tag 7, 1); category 5 matches
            // nothing and reaches the fallback, giving (tag 4, 0). Bundle.getInt yields 0 when
            // arguments exist but lack the key.
            tags.forEachIndexed { position, category ->
                if (category.id == categoryId)
                    return category to position
            }
        }

        return response?.marketingFilterTags?.firstOrNull() to 0
    }

    private fun setLoadingState(loading: Boolean, requestSource: String) {
        binding.apply {
            // While loading, the loading view replaces the grid; afterwards they swap back.
            this.loading.root.visibility = loading.toVisibility()
            posters.visibility = (!loading).toVisibility()

            if (requestSource == SOURCE_FILTER_API) {
                this.filterTags.visibility = (!loading).toVisibility()
            }
        }
    }



    private fun setupSwipeRefresh() {
        binding.root.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
            onSwipeRefresh()
        }
    }

    private fun onSwipeRefresh() {
        // The refresh layout has already set isRefreshing before calling this listener, so this
        // check passes for a user pull.
        if (!isNotRefreshing()) {
            // A pull can arrive before onViewReady has set the view model; the guard skips it
            // then.
            if (this::viewModel.isInitialized) {
                viewModel.selectedTag?.id?.let { id ->
                    viewModel.loadPosters(id, true)
                } ?: viewModel.loadFilterTags() // no tag yet: the tags failed, so load them again
            }
        }
    }

    override fun isNotRefreshing(): Boolean {
        val swipeLayout = binding.root.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        return !swipeLayout.isRefreshing
    }

    override fun showLoading() {
        binding.root.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = true
    }

    override fun hideLoading() {
        binding.root.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    private fun onFilterTagsResult(resource: Resource<Any?>) {

        when (resource.status) {
            LOADING -> showLoading()
            SUCCESS -> {
                hideLoading()

                // The chosen tag object is marked selected before setupFilterTags hands the same
                // list to the adapter.
                val (selected, index) = findInitialTag(resource.data as PosterFilterTagsResponseModel?)

                selected?.let {
                    viewModel.selectedTag = selected
                    it.selected = true

                    // Starts the first poster request as soon as the initial tag is known.
                    viewModel.loadPosters(it.id, true)
                }

                (resource.data as PosterFilterTagsResponseModel?)?.marketingFilterTags?.let {
                    setupFilterTags(it)
                }

                // Read after setupFilterTags, because the horizontal layout manager is only
                // assigned there; on the first result it would otherwise be null and the scroll
                // skipped.
                val layoutManager = binding.filterTags.layoutManager
                layoutManager?.scrollToPosition(index)

                setLoadingState(false, SOURCE_FILTER_API)
            }
            ERROR -> {
                hideLoading()

                val error =
                    (resource.error as? ApiException)?.retrofitException?.errorMessage

                showError(error)
                // On failure the loading view stays in place of the grid and the tag row, and a
                // pull to refresh calls loadFilterTags again because no tag is selected.
                setLoadingState(true,  SOURCE_FILTER_API)
            }
            else -> {
            }
        }
    }

    private fun setupFilterTags(marketingFilterTags: List<MarketingFilterTag>) {
        binding.filterTags.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

            adapter = FilterTagAdapter(
                marketingFilterTags,
                resources.getColor(R.color.colorPrimary),
                object : FilterTagClickListener {
                    override fun onFilterTagClick(tag: MarketingFilterTag, position: Int) {
                        // Passes true, the same flag as a refresh, while the pager passes false.
                        viewModel.loadPosters(tag.id, true)
                        viewModel.selectedTag = tag

                        (binding.filterTags.layoutManager as LinearLayoutManager)
                            .scrollToPositionWithOffset(position, 20)
                    }
                }
            )

            // Both listeners are added each time this runs, on the same RecyclerView.
            addOnScrollListener(ScrollAlphaListener(this))
            addOnItemTouchListener(touchInterceptor)
        }
    }

    private fun onPostersResult(resource: Resource<Any?>) {

        when (resource.status) {
            LOADING -> showLoading()
            SUCCESS -> {
                setLoadingState(false,  SOURCE_POSTERS_API)
                hideLoading()

                // A success with no data leaves the grid as it was, after the loading view has
                // been hidden.
                val model = resource.data as PostersModel? ?: return

                // toClear from the model decides whether the adapter replaces or extends its list.
                postersAdapter?.updateData(model.data, model.toClear)
            }
            ERROR -> {
                hideLoading()

                // equalsInt is applied to a nullable count. The loader replaces the list only when
                // it is empty, so that loaded posters are not hidden by a failed request.
                if (postersAdapter?.itemCount.equalsInt(0)) {
                    setLoadingState(true, SOURCE_POSTERS_API)
                }

                val errorMessage = (resource.error as? ApiException)?.retrofitException?.errorMessage
                showError(errorMessage)
            }
            else -> {
            }
        }
    }

    /**
     * Fades the filter row's edge: the last fully visible tag is drawn opaque and the partly
     * visible one after it at 0.8 alpha.
     */
    private class ScrollAlphaListener(private val listView: RecyclerView) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            recyclerView.layoutManager?.let {
                val manager = it as LinearLayoutManager

                // -1 when no item is fully visible, and then findViewByPosition finds nothing.
                val lastVisible = manager.findLastCompletelyVisibleItemPosition()

                // Increase alpha of item completely visible to the viewer
                manager.findViewByPosition(lastVisible)?.alpha = 1.0f

                // Dim the item right after it
                if (lastVisible + 1 < (listView.adapter?.itemCount ?: 0))
                    // Example: with 5 tags and tag 2 the last fully visible, tag 2 gets alpha 1
                    // and tag 3 gets 0.8; if tag 4 is last, 5 < 5 fails and nothing is dimmed.
                    manager.findViewByPosition(lastVisible + 1)?.alpha = 0.8f
            }
        }
    }

    /**
     * Keeps touch gestures that start on the filter row inside that row.
     */
    private class TouchInterceptListener  : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Called for each intercepted event, asking the ancestors, such as the swipe-refresh
            // layout, not to take over the gesture as it continues.
            rv.parent.requestDisallowInterceptTouchEvent(true)
            // Returning false lets the RecyclerView handle the touch itself, so scrolling and tag
            // taps still work.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

}
