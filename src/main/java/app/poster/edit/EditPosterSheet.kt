/*
 * Shows a bottom sheet for editing a poster's heading, three titles, four tips, organisation name
 * and WhatsApp number. The companion's create() packs the poster, both strings and the
 * editable-field flags into the fragment arguments, and the lazy properties read them back.
 * onViewCreated fills every input, hides the ones whose flag is false, adds length limits with
 * live counters, wires the save button and expands the sheet. On save, the trimmed inputs are
 * written into the poster object, the sheet dismisses itself and the listener receives the poster
 * plus the organisation and WhatsApp text.
 */
package app.poster.edit

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import app.ui.base.BaseBottomSheetDialogFragment

import co.april2019.tec.R
import co.valmera.app.data.model.grow.posters.PosterItemModel
import co.valmera.app.ui.tutor.grow.posters.EditPosterActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.android.synthetic.main.bottom_sheet_edit_poster.*

class EditPosterSheet : BaseBottomSheetDialogFragment() {

    // Read from the arguments, which the system keeps when it makes the sheet again (a rotation).
    val posterItemModel: PosterItemModel by lazy { requireArguments().getSerializable(PARAM_POSTER) as PosterItemModel }
    // A missing argument becomes empty text rather than null, so the matching input simply starts
    // blank.
    private val orgName: String by lazy { requireArguments().getString(PARAM_ORG_NAME).orEmpty() }
    private val phone: String by lazy { requireArguments().getString(PARAM_PHONE).orEmpty() }
    // These flags decide which inputs populateFields shows; hidden inputs still carry their stored
    // value.
    private val editableFields: EditPosterActivity.EditableFields by lazy {
        requireArguments().getSerializable(PARAM_EDITABLE_FIELDS) as EditPosterActivity.EditableFields
    }

    // Organisation name and WhatsApp number are passed separately because the poster object here
    // has no fields for them.
    interface OnSaveListener {
        fun onSave(updatedItem: PosterItemModel, updatedOrgName: String, updatedWhatsApp: String)
    }

    companion object {
        private const val PARAM_POSTER = "PARAM_POSTER"
        private const val PARAM_ORG_NAME = "PARAM_ORG_NAME"
        private const val PARAM_PHONE = "PARAM_PHONE"
        private const val PARAM_EDITABLE_FIELDS = "PARAM_EDITABLE_FIELDS"

        /**
         * Use this instead of the constructor: the lazy properties call requireArguments(), which
         * throws if no arguments bundle was set.
         */
        fun create(posterItemModel: PosterItemModel, orgName: String, phone: String, editableFields: EditPosterActivity.EditableFields): EditPosterSheet {
            val sheet = EditPosterSheet()

            val args = Bundle()
            args.putSerializable(PARAM_POSTER, posterItemModel)
            args.putString(PARAM_ORG_NAME, orgName)
            args.putString(PARAM_PHONE, phone)
            args.putSerializable(PARAM_EDITABLE_FIELDS, editableFields)
            sheet.arguments = args

            return sheet
        }
    }

    // Not stored in the arguments, so a re-created sheet has no listener until the caller sets it
    // again.
    var listener: OnSaveListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.bottom_sheet_edit_poster, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // populateFields must run before the save button can be pressed, because the save handler
        // copies the inputs back into the model.
        populateFields()
        bindSaveButton()
        setupBottomSheet(view)
    }

    private fun populateFields() {
        setFieldVisible(
            posterItemModel.heading,
            enter_heading,
            headingLayout,
            tvHeadingCharCount,
            editableFields.isHeadingEditable
        )
        setFieldVisible(
            posterItemModel.title1,
            enter_title1,
            title1Layout,
            tvText1,
            editableFields.isTitle1Editable
        )
        setFieldVisible(
            posterItemModel.title2,
            enter_title2,
            title2Layout,
            tvText2,
            editableFields.isTitle2Editable
        )
        setFieldVisible(
            posterItemModel.title3,
            enter_title3,
            title3Layout,
            tvText3,
            editableFields.isTitle3Editable
        )
        setFieldVisible(
            posterItemModel.tip_1,
            enter_tip1,
            tips1Layout,
            tipText1,
            editableFields.isTip1Editable
        )
        setFieldVisible(
            posterItemModel.tip_2,
            enter_tip2,
            tips2Layout,
            tipText2,
            editableFields.isTip2Editable
        )
        setFieldVisible(
            posterItemModel.tip_3,
            enter_tip3,
            tips3Layout,
            tipText3,
            editableFields.isTip3Editable
        )
        setFieldVisible(
            posterItemModel.tip_4,
            enter_tip4,
            tips4Layout,
            tipText4,
            editableFields.isTip4Editable
        )
        // Unlike the poster fields, the counter views for these two inputs are left at their
        // current visibility.
        setOptionalField(
            orgName,
            enter_org,
            orgLayout,
            editableFields.isOrgNameEditable
        )
        setOptionalField(
            phone,
            enter_whatsapp,
            whatsAppLayout,
            editableFields.isPhoneEditable
        )

        // Counters are attached after the text is loaded, so the first count reflects the stored
        // value, for example "12/50" for a 12-character title.
        attachCharCounter(enter_heading, tvHeadingCharCount, 40)
        attachCharCounter(enter_title1, tvText1, 50)
        attachCharCounter(enter_title2, tvText2, 50)
        attachCharCounter(enter_title3, tvText3, 50)
        attachCharCounter(enter_tip1, tipText1, 50)
        attachCharCounter(enter_tip2, tipText2, 50)
        attachCharCounter(enter_tip3, tipText3, 50)
        attachCharCounter(enter_tip4, tipText4, 50)
        attachCharCounter(enter_org, tvOrgName, 35)
        attachCharCounter(enter_whatsapp, tvWhatsAppNo, 23)
    }

    // Hides or shows the field, its container and its counter together; the stored value is
    // written into the field either way, so a save keeps the value of a hidden one.
    private fun setFieldVisible(value: String?, field: EditText, container: View, counter: TextView, visible: Boolean) {
        field.setText(value)
        if (visible) {
            field.visibility = View.VISIBLE
            container.visibility = View.VISIBLE
            counter.visibility = View.VISIBLE
        } else {
            container.visibility = View.GONE
            field.visibility = View.GONE
            counter.visibility = View.GONE
        }
    }

    private fun setOptionalField(value: String?, field: EditText, container: View, visible: Boolean) {
        field.setText(value)
        if (visible) {
            field.visibility = View.VISIBLE
            container.visibility = View.VISIBLE
        } else {
            container.visibility = View.GONE
            field.visibility = View.GONE
        }
    }

    // Assigning a new array replaces any filters the layout gave the field.
    private fun setMaxLength(field: EditText, maxLength: Int) {
        field.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    private fun showCharCount(counter: TextView, currentLength: Int, maxLength: Int) {
        counter.text = "$currentLength/$maxLength"
    }

    // The watcher updates the counter on every change; a null sequence leaves the counter as it
    // was.
    private fun attachCharCounter(field: EditText, counter: TextView, maxLength: Int) {
        setMaxLength(field, maxLength)
        showCharCount(counter, field.text.length, maxLength)
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let { showCharCount(counter, it.length, maxLength) }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    // Appends the label only when a stored value exists and differs from the entered text once
    // both are trimmed. For example, currentString "Header", stored "Sale" and entered "Big Sale"
    // give "Header,Text1". An empty or null stored value adds nothing, even if the user typed
    // text.
    private fun joinNonEmpty(
        field: String?,
        enteredText: String,
        currentString: String,
        label: String
    ): String =
        if (!field.isNullOrEmpty()) {
            if (field.trim() != enteredText.trim()) {
                if (currentString.isEmpty()) {
                    "${currentString}${label}"
                } else {
                    "${currentString},${label}"
                }
            } else {
                currentString
            }
        } else {
            currentString
        }

    // The assembled params are not used further.
    private fun buildEditParams() {
        val params = HashMap<String, Any?>()
        params["imageId"] = posterItemModel.id
        params["editItems"] = buildEditItems()
    }

    private fun bindSaveButton() {
        btn_save.setOnClickListener {
            buildEditParams()

            // Hidden fields hold the model's value, so saving them keeps it.
            posterItemModel.heading = enter_heading.text.toString().trim()
            posterItemModel.title1 = enter_title1.text.toString().trim()
            posterItemModel.title2 = enter_title2.text.toString().trim()
            posterItemModel.title3 = enter_title3.text.toString().trim()
            posterItemModel.tip_1 = enter_tip1.text.toString().trim()
            posterItemModel.tip_2 = enter_tip2.text.toString().trim()
            posterItemModel.tip_3 = enter_tip3.text.toString().trim()
            posterItemModel.tip_4 = enter_tip4.text.toString().trim()
            val updatedWhatsApp = enter_whatsapp.text.toString().trim()

            // The WhatsApp text is read before dismissing, and the poster fields are already
            // updated, so the listener gets the final values.
            dismiss()
            listener?.onSave(posterItemModel, enter_org.text.toString().trim(), updatedWhatsApp)
        }
    }

    // Builds a comma-separated list of changed labels in a fixed order. The tips are not checked.
    // For example, if only the heading and phone changed, the result is "Header,Phone No.".
    private fun buildEditItems(): String {
        var items: String = joinNonEmpty(posterItemModel.heading, enter_heading.text.toString(), "", "Header")
        items = joinNonEmpty(posterItemModel.title1, enter_title1.text.toString(), items, "Text1")
        items = joinNonEmpty(posterItemModel.title2, enter_title2.text.toString(), items, "Text2")
        items = joinNonEmpty(posterItemModel.title3, enter_title3.text.toString(), items, "Text3")
        items = joinNonEmpty(orgName, enter_org.text.toString(), items, "OrgName")
        items = joinNonEmpty(phone, enter_whatsapp.text.toString(), items, "Phone No.")
        return items
    }

    // Waits for the first layout pass so the dialog's sheet container exists, then opens the sheet
    // fully.
    private fun setupBottomSheet(view: View) {
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first so the expansion runs once rather than on
                    // every later layout; below API 16 only the older removal method exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    } else {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }

                    val dialog = dialog as BottomSheetDialog
                    // design_bottom_sheet is the Material library's container inside
                    // BottomSheetDialog that carries the BottomSheetBehavior.
                    val bottomSheetInternal = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                    val behavior = BottomSheetBehavior.from(bottomSheetInternal)
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                    // A peek height of 0 means the sheet has no partly visible collapsed state.
                    behavior.setPeekHeight(0)
                }
            })
    }
}
