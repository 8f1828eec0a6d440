/*
 * Shows a student's performance list and runs a bottom-sheet filter over batches, courses, test
 * types and a time range. On view creation the fragment asks the presenter for unfiltered
 * performance, reads the sub-tab's filter keys into appliedFilters, builds the sheet and turns on
 * only the sections those keys name. Course and batch sections appear once the presenter returns
 * their lists. Two kinds of state sit side by side: what the sheet currently shows (adapter
 * selections, check boxes, checkedTestTypes, the radio group) and what was last applied (the
 * selected* sets, selectedTimeRange and the date texts). Apply copies the first into the second
 * and requests filtered data; dismissing and reopening the sheet copy the applied state back into
 * the views. The presenter is injected and attached in onCreateView, before onViewCreated makes
 * its first request.
 */
package app.student.performance.filter

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.platform.core.data.analytics.AnalyticsTracker
import app.ui.common.utils.StringUtils
import app.platform.core.ui.screens.common.picker.DatePickerFragment
import app.platform.core.ui.screens.profile.base.PerformanceBaseFragment
import app.utils.AppConstants
import app.utils.DateFormatter
import app.utils.DurationUtils
import app.utils.SelectionLabels
import co.april2019.tec.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabFilter
import co.valmera.app.data.model.studentprofile.SubTabs
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import javax.inject.Inject

/**
 * Presenter callbacks arrive through PerformanceFilterView; every request this fragment makes goes
 * out through the injected presenter.
 */
class PerformanceFilterFragment : PerformanceBaseFragment(), PerformanceFilterView {

    /**
     * Replaced by a new adapter on each showPerformance, so setPerformanceEmptyState does nothing
     * until the first response has arrived.
     */
    private var performanceAdapter: PerformanceAdapter? = null
    /**
     * Its checked id is copied into selectedTimeRange on Apply and checked again from it on
     * dismiss and on open.
     */
    private var timeRadioGroup: RadioGroup? = null
    private var dateLayout: LinearLayout? = null
    private var bottomSheetView: View? = null
    private var filterHeading: TextView? = null

    private var closeButton: ImageView? = null

    private var batchesViewMore: TextView? = null

    private var coursesViewMore: TextView? = null

    private var testTypeHolder: LinearLayout? = null

    /**
     * Built by initBottomSheet, which runs from onViewCreated; any handler that touches it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var filterBottomSheet: BottomSheetDialog

    private var coursesAdapter: SelectableAdapter? = null
    private var batchesRecycler: RecyclerView? = null
    private var coursesRecycler: RecyclerView? = null
    /**
     * Batch select-all state; it is flipped by the toggle click and also set by the adapter's
     * onAllSelectedChanged callback.
     */
    private var allSelected = false
    private var allCoursesSelected = false

    private var batchesAdapter: SelectableAdapter? = null

    //Custom date variables
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    /**
     * Formatted with DateFormatter.DATE_PATTERN and sent as the request's date bounds; null means
     * no bound. Preset ranges set only the start and leave the end null.
     */
    private var startDateText: String? = null
    private var endDateText: String? = null
    /**
     * Created in onViewCreated with the device's default locale.
     */
    private var dateFormat: SimpleDateFormat? = null
    /**
     * Filled with the batch adapter's selection when the custom-date option is tapped.
     */
    private val pendingBatchIds = HashSet<Int>()
    private val batchFilterIds = HashSet<Int>()
    // Test types sent with the filtered request
    private val selectedTestTypes = HashSet<Int>()
    /**
     * Passed as the type argument to presenter.fetchBatches; coursesFilterType is passed to
     * presenter.fetchCourses in the same way.
     */
    private val batchesFilterType = 2
    private val coursesFilterType = 3
    /**
     * Batch ids of the last Apply; they are sent with every filtered request and put back into the
     * adapter each time the sheet opens.
     */
    private val selectedBatchIds = HashSet<Int>()
    /**
     * Course ids of the last Apply. clearFilterState leaves this set alone, but Apply always
     * replaces it from the adapter.
     */
    private val selectedCourseIds = HashSet<Int>()
    private var isFirstLoad = true
    private var offlineTestCheckBox: CheckBox? = null
    private var onlineTestCheckBox: CheckBox? = null
    private var practiceTestCheckBox: CheckBox? = null
    private var subjectiveTestCheckBox: CheckBox? = null

    /**
     * True from an unfiltered load until the next filtered request. While it is true,
     * showPerformance skips hasActiveFilters and the show listeners wipe the sheet's views.
     */
    private var filtersLoading = false
    // Set by "clear all"; the stored filters are reset on the next apply
    private var filterApplied = false
    // Test types currently checked in the bottom sheet
    private var checkedTestTypes = HashSet<Int>()

    /**
     * Filled by component().inject in attachPresenter, which runs from onCreateView.
     */
    @Inject
    lateinit var presenter: PerformancePresenter<PerformanceFilterView>

    /**
     * Holds the keys "Date", "Test", "Batches" and "Course", each mapped to 1. Only the presence
     * of a key matters: it decides which sheet sections are built.
     */
    private var appliedFilters: HashMap<String, Int>? = null

    private var applyButton: Button? = null

    // What the sheet restores on open for the course list and for the batch list
    private var coursesShowListener: DialogInterface.OnShowListener? = null
    private var batchesShowListener: DialogInterface.OnShowListener? = null

    /**
     * The user id falls back to -1 when metadata is missing. The event name goes under the
     * "ACTION" attribute.
     */
    private fun logEvent(event: String) {
        val userId = getMetaData()?.userId ?: -1
        val eventAttributeMap  = HashMap<String, Any>()
        eventAttributeMap["ACTION"] = event;
        AnalyticsTracker.trackEvent(requireContext(), eventAttributeMap, userId)
    }

    /**
     * Turns the spinner off only while it is refreshing, and does nothing once the view is gone.
     */
    override fun hideLoading() {
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)
        if(swipeRefreshLayout?.isRefreshing == true)
            swipeRefreshLayout.isRefreshing = false
    }

    private var clearAllButton : Button? = null

    /**
     * Requires the fragment's view to exist; the !! throws otherwise.
     */
    override fun showLoading() {
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)!!
        if(!swipeRefreshLayout.isRefreshing)
            swipeRefreshLayout.isRefreshing = true
    }

    // Id of the checked time range radio button of the applied filter
    private var selectedTimeRange = 0

    companion object {
        /**
         * Packs the metadata, tab and sub-tab under the base class's keys, where getMetaData,
         * getTab and getSubTab read them back.
         */
        fun newInstance(metaData: MetaData?, tab: Tab, subTab: SubTabs): PerformanceFilterFragment {
            val args = Bundle()
            args.putParcelable(PerformanceBaseFragment.metaDataKey(), metaData)
            args.putParcelable(PerformanceBaseFragment.tabKey(), tab)
            args.putParcelable(PerformanceBaseFragment.subTabKey(), subTab)
            val fragment = PerformanceFilterFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Does nothing. A cancelled dialog is still dismissed, so onFilterDismissed restores the
         * views in that case too.
         */
        private fun onBottomSheetCancel(di: DialogInterface) {

        }
    }

    /**
     * Pull-to-refresh wipes the sheet's views but not the applied sets, marks filters inactive in
     * the adapter and reloads unfiltered data. filtersLoading then stays true until the next
     * filtered request, so every open until then wipes the sheet again.
     */
    private fun onRefresh() {

        setFiltersLoading(true)
        resetFilterViews()
        setPerformanceEmptyState(false)
        loadFilterData()
    }

    /**
     * Touches only the views. Unchecking a box fires its change listener, which removes that type
     * from checkedTestTypes. clearCheck reports -1, which matches no branch in onTimeRangeChanged,
     * so the date texts are left as they are.
     */
    private fun resetFilterViews() {
        batchesAdapter?.clearSelection()
        coursesAdapter?.clearSelection()
        onlineTestCheckBox?.isChecked = false
        onlineTestCheckBox?.isSelected = false
        offlineTestCheckBox?.isChecked = false
        offlineTestCheckBox?.isSelected = false
        practiceTestCheckBox?.isChecked = false
        practiceTestCheckBox?.isSelected = false
        subjectiveTestCheckBox?.isChecked = false
        subjectiveTestCheckBox?.isSelected = false
        try {
            timeRadioGroup?.clearCheck()
        } catch (e: Exception) {
            DurationUtils.logException(e)
        }
    }

    /**
     * Wipes the applied state before Apply refills it. selectedCourseIds is not touched here
     * because Apply replaces it anyway.
     */
    private fun clearFilterState() {
        selectedBatchIds.clear()
        batchFilterIds.clear()
        selectedTestTypes.clear()
        selectedTimeRange = 0
        startDateText = null
        endDateText = null
    }

    /**
     * Clears the loading flag first, so showPerformance evaluates active filters when this
     * response arrives. The !! operators throw if the user id, tab category or sub-tab id is
     * missing.
     */
    private fun fetchFilteredPerformance() {
        setFiltersLoading(false)
        presenter.getFilteredPerformance(getMetaData()?.userId!!, getTab()?.tabCategory!!, getSubTab()?.id!!, selectedBatchIds, selectedCourseIds, startDateText, endDateText, selectedTestTypes)
    }

    /**
     * Unfiltered request; the ids are passed as nullable values, with no !! checks.
     */
    private fun loadFilterData() {
        setFiltersLoading(true)
        presenter.getPerformance(getMetaData()?.userId, getTab()?.tabCategory, getSubTab()?.id)
    }

    /**
     * true marks a filter as active in the current performance adapter; false marks it inactive.
     */
    private fun setPerformanceEmptyState(isNotEmptyOrNullData: Boolean) {
        performanceAdapter?.setFilterActive(isNotEmptyOrNullData)
    }

    /**
     * Order matters. The map, adapters, calendars and formatter are created before the first load
     * and before applySubTabFilters writes into appliedFilters. applySubTabFilterViews comes last
     * because it reads that map to decide which sections to build.
     */
    override fun onViewCreated(view: View) {
        this.view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)!!.setOnRefreshListener {
            onRefresh()
        }
        appliedFilters = HashMap()
        coursesAdapter = SelectableAdapter()
        batchesAdapter = SelectableAdapter()
        startDate = Calendar.getInstance()
        endDate = Calendar.getInstance()
        dateFormat = SimpleDateFormat(DateFormatter.DATE_PATTERN, Locale.getDefault())
        loadFilterData()
        getSubTab()?.filters?.let { applySubTabFilters(it) }
        if(getSubTab()?.filters == null) {
            setPerformanceEmptyState(false)
        }
        applySubTabFilterViews()
    }

    /**
     * The layout is inflated without a parent and its views are looked up once. The single show
     * listener calls the course listener and then the batch listener, and either may still be null
     * if its section was never built.
     */
    private fun initBottomSheet() {
        filterBottomSheet = BottomSheetDialog(requireContext())
        bottomSheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_assignment_filters, null)!!
        dateLayout = bottomSheetView?.findViewById(R.id.ll_date)
        timeRadioGroup = bottomSheetView?.findViewById(R.id.rg_time_group)
        closeButton = bottomSheetView?.findViewById(R.id.iv_close)
        batchesViewMore = bottomSheetView?.findViewById(R.id.tv_view_more_less)
        filterHeading = bottomSheetView?.findViewById(R.id.tv_heading)
        batchesCountView = bottomSheetView?.findViewById(R.id.tv_batches_count)
        coursesCountView = bottomSheetView?.findViewById(R.id.tv_Courses_count)
        applyButton = bottomSheetView?.findViewById(R.id.btn_apply_payment_filter)
        clearAllButton = bottomSheetView?.findViewById(R.id.tv_clear_all_button)
        testTypeHolder = bottomSheetView?.findViewById(R.id.testTypeHolder)
        offlineTestCheckBox = bottomSheetView?.findViewById(R.id.chk_offlinetest)
        onlineTestCheckBox = bottomSheetView?.findViewById(R.id.chk_onlinetest)
        practiceTestCheckBox = bottomSheetView?.findViewById(R.id.chk_practiceTest)
        subjectiveTestCheckBox = bottomSheetView?.findViewById(R.id.chk_subjectiveTest)
        setupTestTypeListeners()

        clearAllButton?.setOnClickListener { onClearClick(it) }

        closeButton?.setOnClickListener { onCloseClick(it) }

        applyButton?.setOnClickListener { onApplyClick(it) }

        filterBottomSheet.setOnDismissListener { onFilterDismissed(it) }
        filterBottomSheet.setOnShowListener { coursesShowListener?.onShow(it); batchesShowListener?.onShow(it) }
        filterBottomSheet.setOnCancelListener { onBottomSheetCancel(it) }

        filterBottomSheet.setContentView(bottomSheetView!!)
    }

    /**
     * An empty list marks filters inactive and leaves appliedFilters empty, so the sheet shows no
     * optional section. For example, a key "testTypeIds" contains "testType" and switches on
     * "Test".
     */
    private fun applySubTabFilters(list: ArrayList<SubTabFilter>) {
        if(list.isEmpty())
            setPerformanceEmptyState(false)
        else{
            // A null key throws here because of the !! on contains. The matching is by substring,
            // so any key containing one of these words switches that section on.
            for(filter in list) {
                if (filter.key?.contains("dateRange")!!)
                    appliedFilters?.put("Date", 1)

                if(filter.key?.contains("testType")!!)
                    appliedFilters?.put("Test", 1)

                if(filter.key?.contains("batchIdColl")!!)
                    appliedFilters?.put("Batches", 1)

                if(filter.key?.contains("courses")!!)
                    appliedFilters?.put("Course", 1)
            }

        }

    }

    /**
     * The sheet must exist first, because every section looks its views up in it. Date and
     * test-type sections are set up at once; courses and batches are only requested here and are
     * built when showCourseList and showBatchList return.
     */
    private fun applySubTabFilterViews(){
        initBottomSheet()
        if(appliedFilters?.containsKey("Course")!!)
            fetchCourses()
        if(appliedFilters?.containsKey("Date")!!)
            initDateFilters()
        if(appliedFilters?.containsKey("Batches")!!)
            fetchBatches()
        if(appliedFilters?.containsKey("Test")!!)
            initTestTypeFilters()

    }

    private fun selectAllCourses(){
        coursesAdapter?.selectAll()
    }

    private fun selectAllBatches(){
        batchesAdapter?.selectAll()
    }

    private fun clearBatchSelection(){
        batchesAdapter?.unselectAll()
    }

    private fun clearCourseSelection(){
        coursesAdapter?.unselectAll()
    }

    /**
     * Builds a new adapter for each response. The sub-tab id being 2 is passed as the third
     * argument, and clicking any item opens the filter sheet.
     */
    override fun showPerformance(performanceResponseModel: PerformanceResponseModel) {
        hideEmptyState()
        performanceAdapter = PerformanceAdapter(context, performanceResponseModel.data.performanceData, getSubTab()?.id == 2) { position -> onPerformanceItemClick(position) }
        performanceAdapter?.setOnItemListener(object : PerformanceAdapter.OnItemListener {})
        performanceAdapter?.setOnTestClickListener(object : PerformanceAdapter.OnTestClickListener {
            override fun onTestClick(test: StudentBatchTest?) {
                if (test != null) {
                    val testType = test.testType
                    // Opens the solution page only for online, subjective or practice tests that
                    // have a valid solution URL. Offline tests and any other type do nothing.
                    if(testType != AppConstants.TestType.Offline.value && (testType == AppConstants.TestType.Online.value || testType == AppConstants.TestType.Subjective.value || testType == AppConstants.TestType.Practice.value)) {
                        if(StringUtils.isValidString(test.solutionUrl)) {
                            startActivity(Intent(requireContext(), CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", test.solutionUrl))
                        }
                    }
                }
            }
        })
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)!!.layoutManager = LinearLayoutManager(requireContext())
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)!!.adapter = performanceAdapter

        // During an unfiltered load this is skipped, so the adapter keeps the inactive state set
        // by onRefresh or onViewCreated.
        if(!isFiltersLoading())
            hasActiveFilters()

        // An empty list shows the empty state. That state picks its wording from hasActiveFilters.
        if(performanceResponseModel.data.performanceData.size <= 0) {
            performanceAdapter?.clearItems()
            showEmptyState()
        }
    }

    /**
     * The items are always stored, but the batch section is built only when the sub-tab asked for
     * it.
     */
    override fun showBatchList(itemlist: List<MyBottomSheetDTO>) {
        batchesAdapter?.setItems(itemlist)
        if(appliedFilters?.containsKey("Batches")!!)
            initBatchesView()
    }

    /**
     * "View more" appears only above five batches, for example six. The list then goes back to the
     * presenter.
     */
    override fun showBatchProgress(batches: ArrayList<BatchProgressModel>) {

        batchesViewMore?.visibility = if (batches.size > 5) View.VISIBLE else View.GONE
        batchesViewMore?.text = getString(R.string.view_more)
        presenter.onBatchProgressFetched(batches)
    }

    /**
     * Each course becomes a DTO of its name, null and its id; a null name throws. "View more"
     * appears only above five courses.
     */
    override fun showCourseList(coursesData: ArrayList<CourseModel>) {
        val list = ArrayList<MyBottomSheetDTO>(coursesData.size)
        coursesData.forEach { courseModel ->
            list.add(MyBottomSheetDTO(courseModel.name!!, null, courseModel.id))
        }

        coursesAdapter?.setItems(list)
        initCoursesView()
        coursesViewMore?.visibility = if (coursesData.size > 5) View.VISIBLE else View.GONE
        coursesViewMore?.text = getString(R.string.view_more)
    }

    /**
     * With no active filter the message depends on the role. With a filter it says the filters
     * returned nothing. Calling hasActiveFilters here also updates the adapter's filter state.
     */
    @SuppressLint("SetTextI18n")
    override fun showEmptyState() {
        view?.findViewById<View>(ViewIds.empty_view)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.visibility = View.VISIBLE
        if(!hasActiveFilters()) {
            view?.findViewById<View>(ViewIds.empty_view)!!.findViewById<ImageView>(R.id.empty_imageView).setImageDrawable(
            DurationUtils.getDrawable(
                R.drawable.empty_performance_tab,
                context
            )
            )
            // A tutor sees the student's name followed by the "not attempted" text, and a parent
            // sees the ward message. Anyone else gets the student title. All three cases share the
            // same subtitle.
            if (presenter.isTutor()){
                view?.findViewById<View>(ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_title_text).text =
                    getMetaData()?.name + getString(R.string.has_not_attempted_any_test_yet)
        } else if(presenter.isParent())
                view?.findViewById<View>(ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_title_text).text =
                getString(R.string.your_ward_hasnt_attempted_any_test)
        else
                view?.findViewById<View>(ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_title_text).setText(R.string.student_title_performance_empty_state)
            view?.findViewById<View>(ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_subtitle_text).setText(R.string.student_subtitle_performance_empty_state)
        }
        else{
            view?.findViewById<View>(ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_title_text).text = getString(R.string.your_filters_returned_no_results_pull_down_refresh)
            view?.findViewById<View>(ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_subtitle_text).text = ""
            view?.findViewById<View>(ViewIds.empty_view)!!.findViewById<ImageView>(R.id.empty_imageView).setImageDrawable(
            DurationUtils.getDrawable(
                R.drawable.filtered_empty_state,
                context
            )
            )
        }
    }

    private fun hideEmptyState() {
        view?.findViewById<View>(ViewIds.empty_view)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.visibility = View.VISIBLE
    }

    /**
     * The custom button's view id becomes the request code passed through both pickers, and
     * onEndDateSet stores it as selectedTimeRange so the next open checks that button again. The
     * results are requested from onEndDateSet, with no Apply needed.
     */
    private fun onCustomDateClick(view: View) {
        batchesAdapter?.getSelectedIds()?.let { pendingBatchIds.addAll(it) }
        showStartDatePicker(view.id)
        filterBottomSheet.dismiss()
    }

    private fun onCloseClick(view: View){
        filterBottomSheet.dismiss()
    }

    /**
     * The event name depends on the sub-tab name being exactly "Batch test". The sheet's dismissal
     * afterwards checks the radio group from the new selectedTimeRange and sets the boxes from the
     * new selectedTestTypes.
     */
    private fun onApplyClick(view: View) {
        if(getSubTab()?.name.equals("Batch test"))
            logEvent("ProfilePerformanceBatchFilterApply")
        else
            logEvent("ProfilePerformanceCourseFilterApply")
        // The "clear all" flag only takes effect here. The stored batch, test type, time and date
        // state is wiped before the new selection is copied in, so cleared choices do not carry
        // over into the request. The dates of a time range checked in this sheet since then are
        // kept through the wipe.
        if(isFilterApplied()) {
            val dates = startDateText to endDateText
            clearFilterState();
            // Example: after "clear all", clearCheck leaves the date texts as they were. If the
            // user then picks "last 7 days", onTimeRangeChanged sets startDateText, the wipe nulls
            // it, and because the checked id is above 0 this line puts it back. If nothing is
            // checked, the id is -1 and the dates stay null.
            if ((timeRadioGroup?.checkedRadioButtonId ?: -1) > 0) { startDateText = dates.first; endDateText = dates.second }
        }
        // The boxes themselves are read again here, so the applied test types match what the sheet
        // shows, even where click handlers changed selectedTestTypes earlier.
        collectTestTypes();
        selectedTestTypes.clear()
        selectedTestTypes.addAll(checkedTestTypes)
        // This stores the raw view id of the checked radio button. RadioGroup reports -1 when
        // nothing is checked, and -1 then counts as "no time range" in hasActiveFilters because
        // the test there is <= 0; the "all time" button counts as no time range too.
        selectedTimeRange = timeRadioGroup?.checkedRadioButtonId!!
        // The batch and course selections are replaced wholesale from the adapters, not merged.
        selectedBatchIds.clear()
        batchesAdapter?.getSelectedIds()?.let { selectedBatchIds.addAll(it) }
        selectedCourseIds.clear()
        coursesAdapter?.getSelectedIds()?.let { selectedCourseIds.addAll(it) }
        // Only updates the adapter's state. refreshResults calls it again for its own check.
        hasActiveFilters()
        refreshResults()
        filterBottomSheet.dismiss()
    }

    /**
     * Change listeners fire on user taps and also when isChecked is set in code, as
     * resetFilterViews and restoreTestTypeChecks do.
     */
    private fun setupTestTypeListeners() {
        offlineTestCheckBox?.setOnCheckedChangeListener { _, isChecked -> onOfflineTestChanged(isChecked) }
        onlineTestCheckBox?.setOnCheckedChangeListener { _, isChecked -> onOnlineTestChanged(isChecked) }
        practiceTestCheckBox?.setOnCheckedChangeListener { _, isChecked -> onPracticeTestChanged(isChecked) }
        subjectiveTestCheckBox?.setOnCheckedChangeListener { _, isChecked -> onSubjectiveTestChanged(isChecked) }
    }

    /**
     * Rebuilds the set from the four boxes alone, ignoring what the change listeners collected.
     */
    private fun collectTestTypes() {
        checkedTestTypes.clear()
        if (onlineTestCheckBox?.isChecked == true) {
            checkedTestTypes.add(AppConstants.TestType.Online.value)
        }
        if (offlineTestCheckBox?.isChecked == true) {
            checkedTestTypes.add(AppConstants.TestType.Offline.value)
        }
        if (practiceTestCheckBox?.isChecked == true) {
            checkedTestTypes.add(AppConstants.TestType.Practice.value)
        }
        if (subjectiveTestCheckBox?.isChecked == true) {
            checkedTestTypes.add(AppConstants.TestType.Subjective.value)
        }
    }

    /**
     * Sets the boxes from the applied set, not from checkedTestTypes, so reopening shows the last
     * applied choice.
     */
    private fun restoreTestTypeChecks() {
        onlineTestCheckBox?.isChecked = selectedTestTypes.contains(AppConstants.TestType.Online.value)
        offlineTestCheckBox?.isChecked = selectedTestTypes.contains(AppConstants.TestType.Offline.value)
        practiceTestCheckBox?.isChecked = selectedTestTypes.contains(AppConstants.TestType.Practice.value)
        subjectiveTestCheckBox?.isChecked = selectedTestTypes.contains(AppConstants.TestType.Subjective.value)
    }

    /**
     * A preset sets the start to now minus N days and clears the end. "zero" clears both texts.
     * Any other id, such as the custom button or the -1 that clearCheck reports, leaves the texts
     * as they are. endDate is moved to now but is not formatted here.
     */
    private fun onTimeRangeChanged(group: RadioGroup, checkedId: Int){
        when(checkedId){
            R.id.radio_btn_one -> {
                startDate?.setTimeInMillis(System.currentTimeMillis())
                startDate?.add(Calendar.DAY_OF_YEAR,-7)

                endDate?.setTimeInMillis(System.currentTimeMillis())

                startDateText = dateFormat?.format(startDate?.getTime())
                endDateText = null
            }
            R.id.radio_btn_two -> {
                startDate?.setTimeInMillis(System.currentTimeMillis())
                startDate?.add(Calendar.DAY_OF_YEAR, -14)

                endDate?.setTimeInMillis(System.currentTimeMillis())

                startDateText = dateFormat?.format(startDate?.getTime())
                endDateText = null
            }

            R.id.radio_btn_1_month -> {
                startDate?.setTimeInMillis(System.currentTimeMillis())
                // "1 month" is a fixed 30 days and "3 months" a fixed 90. Calendar.add carries
                // across years, so 30 days back from the tenth day of a year lands in the previous
                // December.
                startDate?.add(Calendar.DAY_OF_YEAR,-30)

                endDate?.setTimeInMillis(System.currentTimeMillis())

                startDateText = dateFormat?.format(startDate?.getTime())
                endDateText = null
            }

            R.id.radio_btn_3_months -> {
                startDate?.setTimeInMillis(System.currentTimeMillis())
                startDate?.add(Calendar.DAY_OF_YEAR,-90)

                endDate?.setTimeInMillis(System.currentTimeMillis())

                startDateText = dateFormat?.format(startDate?.getTime())
                endDateText = null
            }
            R.id.radio_btn_zero -> {
                startDateText = null
                endDateText = null
            }
        }
    }

    /**
     * Only the year, month and day are replaced; the time of day stays as startDate held it. The
     * same request code is carried on to the end picker.
     */
    private fun onStartDateSet(requestCode: Int, year: Int, month: Int, dayOfMonth: Int) {
        startDate?.set(Calendar.YEAR, year)
        startDate?.set(Calendar.MONTH, month)
        startDate?.set(Calendar.DATE, dayOfMonth)

        showEndDatePicker(requestCode)
    }

    /**
     * Formats both bounds and requests data at once. Only the dates and selectedTimeRange change;
     * batch, course and test-type choices in the sheet are not applied by this path.
     */
    private fun onEndDateSet(requestCode: Int, year: Int, month: Int, dayOfMonth: Int) {
        endDate?.set(Calendar.YEAR, year)
        endDate?.set(Calendar.MONTH, month)
        endDate?.set(Calendar.DATE, dayOfMonth)

        startDateText = dateFormat?.format(startDate?.getTime())
        endDateText = dateFormat?.format(endDate?.getTime())
        selectedTimeRange = requestCode
        refreshResults()
    }
    /**
     * Opens on the chosen start date and limits the range from that start to now, so the end
     * cannot come before the start.
     */
    private fun showEndDatePicker(targetRequestCode: Int) {
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.setTitle(getString(R.string.end_date))
        datePickerFragment.setDate(
            startDate!!.get(Calendar.YEAR), startDate!!.get(
                Calendar.MONTH
            ), startDate!!.get(Calendar.DAY_OF_MONTH)
        )
        datePickerFragment.setMinDate(startDate!!.timeInMillis)
        datePickerFragment.setMaxDate(System.currentTimeMillis())
        datePickerFragment.setListener { year, month, dayOfMonth ->
            onEndDateSet(
                targetRequestCode, year, month, dayOfMonth
            )
        }
        datePickerFragment.show(requireFragmentManager(), DatePickerFragment.TAG)
    }

    /**
     * The !! throws if metadata or its user id is missing.
     */
    private fun fetchCourses() {
        presenter.fetchCourses(getMetaData()?.userId!!, coursesFilterType)
    }

    /**
     * With nothing active, the date texts are nulled so that no bound is sent. A custom range
     * keeps its dates because its request code is a positive button id, which counts as active.
     */
    private fun refreshResults(){
        if(!hasActiveFilters()) {
            startDateText = null
            endDateText = null
        }
        fetchFilteredPerformance()
    }
    /**
     * Opens on today and allows any date from the epoch up to now.
     */
    private fun showStartDatePicker(id: Int) {
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.setTitle(getString(R.string.start_date))
        val calendar = Calendar.getInstance()
        datePickerFragment.setDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerFragment.setMinDate(0L)
        datePickerFragment.setMaxDate(System.currentTimeMillis())
        datePickerFragment.setListener { year, month, dayOfMonth ->
            onStartDateSet(
                id, year, month, dayOfMonth
            )
        }
        datePickerFragment.show(requireFragmentManager(), DatePickerFragment.TAG)
    }

    /**
     * The click listeners edit selectedTestTypes on each tap. The change listeners set in
     * initBottomSheet edit checkedTestTypes.
     */
    private fun initTestTypeFilters(){
        testTypeHolder?.visibility = View.VISIBLE
        offlineTestCheckBox?.setOnClickListener { onOfflineTestClick(it) }
        onlineTestCheckBox?.setOnClickListener { onOnlineTestClick(it) }
        practiceTestCheckBox?.setOnClickListener { onPracticeTestClick(it) }
        subjectiveTestCheckBox?.let { checkBox -> checkBox.setOnClickListener { onSubjectiveTestClick(checkBox, it) } }
    }

    /**
     * Puts the radio group and the boxes back to the applied state, so choices closed without
     * Apply are not kept in the views.
     */
    private fun onFilterDismissed(di: DialogInterface){
        try {
            timeRadioGroup?.check(selectedTimeRange)
        } catch (e: Exception) {
            DurationUtils.logException(e)
        }
        checkedTestTypes.clear()
        restoreTestTypeChecks()
    }
    /**
     * Wires the course section: the select-all label, the count label, the list, "view more" and
     * the show listener that restores the applied course ids.
     */
    @SuppressLint("SetTextI18n")
    private fun initCoursesView() {
        bottomSheetView?.findViewById<LinearLayout>(R.id.courses_layout)!!.visibility =
            View.VISIBLE
        val selectAllTextView =
            bottomSheetView?.findViewById<TextView>(R.id.tv_courses_select_all)
        selectAllTextView?.setOnClickListener {
            onCoursesSelectAllClick(selectAllTextView, it)
        }
        coursesAdapter?.setSelectionListener(object : SelectableAdapter.SelectionListener {

            override fun onAllSelectedChanged(isAllSelected: Boolean) {
                // The course list keeps its own flag, apart from the batch list's allSelected. It
                // decides which label the select-all toggle shows on the next open and on the next
                // click.
                allCoursesSelected = isAllSelected
                if (isAllSelected)
                    selectAllTextView?.text = getString(R.string.unselect_all)
                else
                    selectAllTextView?.text = getString(R.string.select_all)
            }

            override fun onSelectionCountChanged(selectionCount: Int) {
                getCoursesCountView()?.text = SelectionLabels.getCoursesSelectedText(requireContext(), selectionCount)
            }
        })

        coursesRecycler = bottomSheetView?.findViewById(R.id.rv_courses)
        // Nested scrolling is off so the list scrolls together with the sheet.
        coursesRecycler?.setNestedScrollingEnabled(false)
        coursesRecycler?.adapter = coursesAdapter

        coursesViewMore = bottomSheetView?.findViewById<TextView>(R.id.tv_courses_view_more_less)!!
        coursesViewMore!!.setOnClickListener({ onCoursesViewMoreClick(it) })

        // On each open the clear-all flag is reset, so "clear all" only affects an Apply in the
        // same session. The applied ids are selected again, the list is collapsed and the count
        // shows the applied size. If an unfiltered load is pending, the views are wiped.
        coursesShowListener = DialogInterface.OnShowListener { dialog ->
            setFilterApplied(false)
            coursesAdapter?.clearSelection()
            coursesAdapter?.setSelectedIds(selectedCourseIds)
            if (allCoursesSelected)
                selectAllTextView?.text = getString(R.string.unselect_all)
            else
                selectAllTextView?.text = getString(R.string.select_all)

            if (coursesAdapter?.isExpanded()!!)
                coursesAdapter?.toggleViewMore()
            coursesViewMore?.text = getString(R.string.view_more)
            getCoursesCountView()?.text = SelectionLabels.getCoursesSelectedText(requireContext(), selectedCourseIds.size)
            if(isFiltersLoading())
                resetFilterViews()
        }
    }

    /**
     * Same wiring as the course section for batches. Its show listener also checks the radio group
     * again from selectedTimeRange.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    private fun initBatchesView() {
        bottomSheetView?.findViewById<LinearLayout>(R.id.batches_layout)!!.visibility =
            View.VISIBLE
        val selectAllTextView = bottomSheetView?.findViewById<TextView>(R.id.tv_select_all)
        val batchesFilterLayout = bottomSheetView?.findViewById<LinearLayout>(R.id.ll_batches_filter)
        selectAllTextView?.setOnClickListener {
            onBatchesSelectAllClick(selectAllTextView, it)
        }


        batchesAdapter?.setSelectionListener(object : SelectableAdapter.SelectionListener {

            override fun onAllSelectedChanged(isAllSelected: Boolean) {
                allSelected = isAllSelected
                if (isAllSelected)
                    selectAllTextView?.text = getString(R.string.unselect_all)
                else
                    selectAllTextView?.text = getString(R.string.select_all)
            }

            override fun onSelectionCountChanged(selectionCount: Int) {
                getBatchesCountView()?.text = SelectionLabels.getBatchesSelectedText(requireContext(), selectionCount)
            }
        })

        batchesRecycler = bottomSheetView?.findViewById(R.id.rv_Batches)
        batchesRecycler?.setNestedScrollingEnabled(false)
        batchesRecycler?.adapter = batchesAdapter

        batchesViewMore = bottomSheetView?.findViewById<TextView>(R.id.tv_view_more_less)!!
        batchesViewMore!!.setOnClickListener({ onBatchesViewMoreClick(it) })

        // The dialog's one show listener, set in initBottomSheet, runs this after the course
        // list's, so when both courses and batches are shown each selection is restored on open.
        batchesShowListener = DialogInterface.OnShowListener { dialog ->

            setFilterApplied(false)
            batchesAdapter?.clearSelection()
            batchesAdapter?.setSelectedIds(selectedBatchIds)
                // Registers a listener that behaves the same as the one set above, so the label
                // and count follow selection changes after the sheet opens.
                batchesAdapter?.setSelectionListener(object : SelectableAdapter.SelectionListener {

                    override fun onAllSelectedChanged(isAllSelected: Boolean) {
                        allSelected = isAllSelected
                        if (isAllSelected)
                            selectAllTextView?.text = getString(R.string.unselect_all)
                        else
                            selectAllTextView?.text = getString(R.string.select_all)
                    }

                    override fun onSelectionCountChanged(selectionCount: Int) {
                        getBatchesCountView()?.text = SelectionLabels.getBatchesSelectedText(requireContext(), selectionCount)
                    }
                })
            // The label follows allSelected as it stood before the restore above.
            if (allSelected)
                selectAllTextView?.text = getString(R.string.unselect_all)
            else
                selectAllTextView?.text = getString(R.string.select_all)

            if (batchesAdapter?.isExpanded()!!)
                batchesAdapter?.toggleViewMore()
            try {
                timeRadioGroup?.check(selectedTimeRange)
            } catch (e: Exception) {
                DurationUtils.logException(e)
            }
            batchesViewMore?.text = getString(R.string.view_more)
            getBatchesCountView()?.text = SelectionLabels.getBatchesSelectedText(requireContext(), selectedBatchIds.size)
            if(isFiltersLoading())
                resetFilterViews()
        }

            // Replaces the close listener set in initBottomSheet; both just dismiss the sheet.
            closeButton?.setOnClickListener { onBottomSheetClose(it) }

    }




    private fun onBottomSheetClose(view: View){
        filterBottomSheet.dismiss()

    }
    @SuppressLint("SetTextI18n")
    private fun initDateFilters(){
        dateLayout?.visibility = View.VISIBLE
        timeRadioGroup?.setOnCheckedChangeListener { group, checkedId ->
            onTimeRangeChanged(
                group,
                checkedId
            )
        }
        val oneWeekRadioButton =
            bottomSheetView?.findViewById<RadioButton>(R.id.radio_btn_one)
        val twoWeekRadioButton =
            bottomSheetView?.findViewById<RadioButton>(R.id.radio_btn_two)
        val customDateRadioButton =
            bottomSheetView?.findViewById<RadioButton>(R.id.radio_btn_three)
        val oneMonthRadioButton =
            bottomSheetView?.findViewById<RadioButton>(R.id.radio_btn_1_month)
        val threeMonthRadioButton =
            bottomSheetView?.findViewById<RadioButton>(R.id.radio_btn_3_months)
        filterHeading?.text = getString(R.string.filter)
        oneWeekRadioButton?.text = getString(R.string.last_7_days)
        twoWeekRadioButton?.text = getString(R.string.last_14_days)
        oneMonthRadioButton?.text = getString(R.string.last_1_month)
        threeMonthRadioButton?.text = getString(R.string.last_3_months)
        customDateRadioButton?.text = getString(R.string.custom_date)
        customDateRadioButton?.setOnClickListener { onCustomDateClick(it) }

        //checkedRadioButtonId
        try {
            timeRadioGroup?.check(selectedTimeRange)
        } catch (e: Exception) {
            DurationUtils.logException(e)}


    }

    // Returns whether any filter is set and passes that state to the adapter
    private fun hasActiveFilters():Boolean{
        var isActive: Boolean

        // All four parts of the selection must be empty, at most 0 or "all time" for the state to
        // be inactive. This has a side effect as well: it switches the adapter's filter state each
        // time it is called.
        if(selectedBatchIds.size <= 0 && selectedCourseIds.size <= 0 && (selectedTimeRange <= 0 || selectedTimeRange == R.id.radio_btn_zero) && selectedTestTypes.size <= 0){
            isActive = false
            setPerformanceEmptyState(false)
        }
        else {
            isActive = true
            setPerformanceEmptyState(true)
        }
        return  isActive
    }

    /**
     * The !! throws if metadata or its user id is missing.
     */
    private fun fetchBatches() {
        presenter.fetchBatches(getMetaData()?.userId!!, batchesFilterType)
    }

    /**
     * The position is ignored, and the course-filter event is logged on every sub-tab. Showing the
     * sheet runs both show listeners.
     */
    private fun onPerformanceItemClick(position: Int){
        logEvent("ProfilePerformanceCourseFilterClick")
        filterBottomSheet.show()
    }

    /**
     * The label and flag flip at once. The adapter change is posted to run after the current
     * click, and its onAllSelectedChanged callback then sets the flag from the real selection.
     */
    private fun onBatchesSelectAllClick(textView: TextView, view: View) {
        if (allSelected) {
            Handler().post { clearBatchSelection() }
            textView.text = getString(R.string.select_all)
            allSelected = false
        } else {
            Handler().post { selectAllBatches() }
            textView.text = getString(R.string.unselect_all)
            allSelected = true
        }
    }
    /**
     * The next label is chosen by comparing the current text with the "view more" string, and the
     * adapter toggles in either case.
     */
    private fun onBatchesViewMoreClick(view: View) {
        val text = batchesViewMore!!.text.toString()
        if (text == getString(R.string.view_more))
            batchesViewMore?.text = getString(R.string.view_less)
        else
            batchesViewMore?.text = getString(R.string.view_more)
        batchesAdapter?.toggleViewMore()

    }



    /**
     * Same flow as the batch toggle, using allCoursesSelected.
     */
    private fun onCoursesSelectAllClick(textView: TextView, view: View) {
        if (allCoursesSelected) {
            Handler().post { clearCourseSelection() }
            textView.text = getString(R.string.select_all)
            allCoursesSelected = false
        } else {
            Handler().post { selectAllCourses() }
            textView.text = getString(R.string.unselect_all)
            allCoursesSelected = true
        }
    }

    /**
     * Same flow as the batch "view more" toggle.
     */
    private fun onCoursesViewMoreClick(view: View) {
        val text = coursesViewMore?.text.toString()
        if (text == getString(R.string.view_more))
            coursesViewMore?.text = getString(R.string.view_less)
        else
            coursesViewMore?.text = getString(R.string.view_more)
        coursesAdapter?.toggleViewMore()
    }

    /**
     * Resets only the sheet's views and sets the flag; the applied sets stay as they are until
     * Apply. Closing without Apply restores the views, and the next open clears the flag.
     */
    private fun onClearClick(view: View){
        if(getSubTab()?.name.equals("Batch test"))
            logEvent("ProfilePerformanceBatchFilterClear")
        else
            logEvent("ProfilePerformanceCourseFilterClear")
        setFilterApplied(true)
        resetFilterViews()
    }

    /**
     * Each change handler keeps one type in checkedTestTypes in step with its box. The three that
     * follow do the same for their own types.
     */
    private fun onOfflineTestChanged(isChecked: Boolean) {
        if (isChecked) {
            checkedTestTypes.add(AppConstants.TestType.Offline.value)
        } else {
            checkedTestTypes.remove(AppConstants.TestType.Offline.value)
        }
    }

    private fun onOnlineTestChanged(isChecked: Boolean) {
        if (isChecked) {
            checkedTestTypes.add(AppConstants.TestType.Online.value)
        } else {
            checkedTestTypes.remove(AppConstants.TestType.Online.value)
        }
    }

    private fun onPracticeTestChanged(isChecked: Boolean) {
        if (isChecked) {
            checkedTestTypes.add(AppConstants.TestType.Practice.value)
        } else {
            checkedTestTypes.remove(AppConstants.TestType.Practice.value)
        }
    }

    private fun onSubjectiveTestChanged(isChecked: Boolean) {
        if (isChecked) {
            checkedTestTypes.add(AppConstants.TestType.Subjective.value)
        } else {
            checkedTestTypes.remove(AppConstants.TestType.Subjective.value)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onOfflineTestClick(view: View) {
        if (offlineTestCheckBox!!.isChecked) {
            // Keep collectTestTypes, restoreTestTypeChecks and the change and click handlers in
            // step with each other.
            selectedTestTypes.add(AppConstants.TestType.Offline.value)
        } else {
            selectedTestTypes.remove(AppConstants.TestType.Offline.value)
        }
    }

    /**
     * The click handlers edit the applied set directly, one type each.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onOnlineTestClick(view: View) {
        if (onlineTestCheckBox!!.isChecked) {
            selectedTestTypes.add(AppConstants.TestType.Online.value)
        } else {
            selectedTestTypes.remove(AppConstants.TestType.Online.value)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPracticeTestClick(view: View) {
        if (practiceTestCheckBox!!.isChecked) {
            selectedTestTypes.add(AppConstants.TestType.Practice.value)
        } else {
            selectedTestTypes.remove(AppConstants.TestType.Practice.value)
        }
    }

    /**
     * Takes the box as an argument because it is captured in the let block where the listener is
     * set.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onSubjectiveTestClick(checkBox: CheckBox, view: View) {
        if (checkBox.isChecked) {
            selectedTestTypes.add(AppConstants.TestType.Subjective.value)
        } else {
            selectedTestTypes.remove(AppConstants.TestType.Subjective.value)
        }
    }

    /**
     * Inflates without attaching to the container, then injects and attaches the presenter before
     * onViewCreated uses it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view =
            inflater.inflate(

                R.layout.fragment_student_performance_child,
                container,
                false

            )

        attachPresenter()
        return view
    }

    /**
     * Detaches the presenter before the view goes, so its callbacks stop reaching this view.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * Injection must come first, because presenter is lateinit until then.
     */
    private fun attachPresenter() {
        component().inject(this)
        presenter.onAttach(this)
    }

    /**
     * The count labels are set in initBottomSheet and updated by the selection listeners and the
     * show listeners.
     */
    private var batchesCountView: TextView? = null
    private var coursesCountView: TextView? = null

    private fun getBatchesCountView(): TextView? {
        return batchesCountView
    }

    private fun getCoursesCountView(): TextView? {
        return coursesCountView
    }

    private fun isFilterApplied(): Boolean {
        return filterApplied
    }

    private fun setFilterApplied(applied: Boolean) {
        this.filterApplied = applied
    }

    private fun isFiltersLoading(): Boolean {
        return filtersLoading
    }

    private fun setFiltersLoading(loading: Boolean) {
        this.filtersLoading = loading
    }

}
