/*
 * The load button sends the typed batch to the presenter, which fills its faculties and subjects
 * and calls back to redraw the two spinners. One checkbox per entry of R.array.week_days adds or
 * drops a DayV2 in picked, and the picked days are pushed to TimingDayAdapter, which is built on
 * days. Add sends a copy of days. Update first copies the first day's first timing into the
 * presenter's start and end times. Spinner picks are written straight into the presenter's
 * selectedFaculty and selectedSubject.
 */
package app.ixdetia.ui

import android.os.Bundle
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseActivity
import app.utils.AppConstants
import co.april2019.tec.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.days.DayV2
import javax.inject.Inject

/**
 * A batch's class timings: its faculty and subject, the days of the week with their timings,
 * then add them as classes, or update one class with the first timing.
 */
class IxdeTiaActivity : BaseActivity(), IxdeTiaMvpView, TimingDayAdapter.DayListener {

    @Inject
    lateinit var presenter: IxdeTiaPresenter<IxdeTiaMvpView>

    /**
     * Handed to the adapter at construction; add and update read it from here.
     */
    private val days = ArrayList<DayV2>()
    /**
     * Keyed by day number, from 1 for the array's first entry, so the days reach the adapter in
     * week order whatever the order they were ticked in: ticking 3 then 1 gives [1, 3].
     */
    private val picked = sortedMapOf<Int, DayV2>()
    /**
     * Index is day number minus 1, which onDayRemoved relies on.
     */
    private val dayBoxes = ArrayList<CheckBox>()
    private lateinit var adapter: TimingDayAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_class_timings)
        presenter.onAttach(this)
        adapter = TimingDayAdapter(days, this)
        findViewById<RecyclerView>(R.id.days).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        val week = findViewById<LinearLayout>(R.id.week_days)
        resources.getStringArray(R.array.week_days).forEachIndexed { i, name ->
            dayBoxes += CheckBox(this).apply {
                text = name
                setOnCheckedChangeListener { _, checked ->
                    if (checked) picked[i + 1] = DayV2(i + 1, name) else picked.remove(i + 1)
                    adapter.setDays(ArrayList(picked.values))
                }
                week.addView(this)
            }
        }
        onSelected(R.id.faculties) { presenter.selectedFaculty = it }
        onSelected(R.id.subjects) { presenter.selectedSubject = it }
        findViewById<Button>(R.id.load_batch).setOnClickListener {
            val batch = text(R.id.batch_id)
            // An empty batch field passes null to loadFaculties.
            presenter.loadFaculties(batch.ifEmpty { null }, -1, "")
            presenter.loadSubjects(number(R.id.batch_id))
        }
        // A copy, so later edits on screen do not change the list the presenter was given.
        findViewById<Button>(R.id.add_class).setOnClickListener { presenter.addClass(ArrayList(days), number(R.id.batch_id)) }
        findViewById<Button>(R.id.update_class).setOnClickListener {
            // Only the first timing of the first day is used; with no day or timing the presenter
            // keeps whatever start and end times it had.
            days.firstOrNull()?.timingList?.firstOrNull()?.let {
                presenter.startTime = it.dayStartTime.orEmpty()
                presenter.endTime = it.dayEndTime.orEmpty()
            }
            presenter.updateClass(number(R.id.class_id), number(R.id.batch_id))
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    /**
     * Empty or non-numeric text, such as "12a", gives the INVALID value.
     */
    private fun number(id: Int) = text(id).toIntOrNull() ?: AppConstants.InvalidValueHolder.INVALID.value

    /** A spinner of the loaded faculties or subjects, after a first entry that chooses none. */
    private fun onSelected(id: Int, choose: (NameId?) -> Unit) {
        findViewById<Spinner>(id).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Position 0 is the no-choice entry, so position 2 picks the second item, and position
            // 0 gives getOrNull(-1), which is null.
            override fun onItemSelected(parent: AdapterView<*>?, view: android.view.View?, position: Int, rowId: Long) =
                choose((if (id == R.id.faculties) presenter.faculties else presenter.subjects).getOrNull(position - 1))

            override fun onNothingSelected(parent: AdapterView<*>?) = choose(null)
        }
    }

    private fun show(id: Int, items: List<NameId>, selected: NameId?) {
        findViewById<Spinner>(id).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item,
                listOf(getString(R.string.no_choice)) + items.map { it.name.orEmpty() })
            // A null or missing selection has index -1, which becomes 0 and selects the no-choice
            // entry.
            setSelection(items.indexOf(selected) + 1)
        }
    }

    override fun showFacultiesLoaded() = show(R.id.faculties, presenter.faculties, presenter.selectedFaculty)

    override fun showSubjectsLoaded() = show(R.id.subjects, presenter.subjects, presenter.selectedSubject)

    /**
     * Redraws both spinners from the presenter's current lists.
     */
    override fun showSubjectsLoading() {
        showFacultiesLoaded()
        showSubjectsLoaded()
    }

    override fun showAddClassSuccess() = showToast(getString(R.string.class_added))

    override fun showUpdateClassSuccess() = showToast(getString(R.string.class_updated))

    override fun onTimingChanged(day: DayV2, index: Int, dayIndex: Int, isStartTime: Boolean) = adapter.updateDay(day, dayIndex)

    override fun onDayRemoved(dayNumber: Int, dayText: String) {
        // Unticking fires the box's listener, which drops the day from picked and refreshes the
        // adapter; dayNumber outside 1 to the number of boxes throws.
        dayBoxes[dayNumber - 1].isChecked = false
    }

    override fun retryCall(bundle: Bundle?, apiTag: String?) = presenter.retry(bundle, apiTag)
}
