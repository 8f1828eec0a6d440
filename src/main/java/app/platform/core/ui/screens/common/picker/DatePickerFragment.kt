/*
 * Holds the title, start date, bounds and callback that the caller sets, and applies them when the
 * dialog is built. The setters must run before onCreateDialog, because later calls do not change a
 * dialog that already exists.
 */
package app.platform.core.ui.screens.common.picker

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** A date picker dialog: its title, first date and bounds, and the listener of the picked day. */
class DatePickerFragment : DialogFragment() {
    private var title: String? = null
    /**
     * The month is zero-based, as DatePickerDialog expects, so 0 is January.
     */
    private var date = Triple(1970, 0, 1)
    /**
     * Bounds are epoch milliseconds; the defaults of 0 and Long.MAX_VALUE start the range at 1970
     * and set no upper limit.
     */
    private var minDate = 0L
    private var maxDate = Long.MAX_VALUE
    private var listener: ((year: Int, month: Int, dayOfMonth: Int) -> Unit)? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setDate(year: Int, month: Int, day: Int) {
        date = Triple(year, month, day)
    }

    fun setMinDate(minDate: Long) {
        this.minDate = minDate
    }

    fun setMaxDate(maxDate: Long) {
        this.maxDate = maxDate
    }

    fun setListener(listener: (year: Int, month: Int, dayOfMonth: Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        DatePickerDialog(requireContext(), { _, year, month, day -> listener?.invoke(year, month, day) }, date.first, date.second, date.third).apply {
            setTitle(title)
            datePicker.minDate = minDate
            datePicker.maxDate = maxDate
        }

    companion object {
        const val TAG = "DatePickerFragment"
    }
}
