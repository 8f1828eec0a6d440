/*
 * The views of res/layout/bottom_sheet_edit_poster.xml as the Kotlin Android Extensions plugin made
 * them (kotlinx.android.synthetic, which no current Kotlin compiler generates): a property of the
 * fragment for each id, found in the fragment's view.
 */
package kotlinx.android.synthetic.main.bottom_sheet_edit_poster

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.april2019.tec.R

/**
 * Each property calls requireView() on every read, so it only works between the fragment's
 * onCreateView and onDestroyView; outside that span requireView throws IllegalStateException.
 */
val Fragment.enter_heading: EditText get() = requireView().findViewById(R.id.enter_heading)
val Fragment.headingLayout: LinearLayout get() = requireView().findViewById(R.id.headingLayout)
val Fragment.tvHeadingCharCount: TextView get() = requireView().findViewById(R.id.tvHeadingCharCount)
/**
 * Nothing is cached: each read walks the view tree again with findViewById, so code that uses the
 * same view many times in a row should keep it in a local.
 */
val Fragment.enter_title1: EditText get() = requireView().findViewById(R.id.enter_title1)
val Fragment.title1Layout: LinearLayout get() = requireView().findViewById(R.id.title1Layout)
val Fragment.tvText1: TextView get() = requireView().findViewById(R.id.tvText1)
val Fragment.enter_title2: EditText get() = requireView().findViewById(R.id.enter_title2)
val Fragment.title2Layout: LinearLayout get() = requireView().findViewById(R.id.title2Layout)
val Fragment.tvText2: TextView get() = requireView().findViewById(R.id.tvText2)
val Fragment.enter_title3: EditText get() = requireView().findViewById(R.id.enter_title3)
val Fragment.title3Layout: LinearLayout get() = requireView().findViewById(R.id.title3Layout)
val Fragment.tvText3: TextView get() = requireView().findViewById(R.id.tvText3)
/**
 * The property's declared type is the cast target; if the layout gives this id to a view of
 * another class, the read fails with ClassCastException at run time, not at compile time.
 */
val Fragment.enter_tip1: EditText get() = requireView().findViewById(R.id.enter_tip1)
val Fragment.tips1Layout: LinearLayout get() = requireView().findViewById(R.id.tips1Layout)
val Fragment.tipText1: TextView get() = requireView().findViewById(R.id.tipText1)
val Fragment.enter_tip2: EditText get() = requireView().findViewById(R.id.enter_tip2)
val Fragment.tips2Layout: LinearLayout get() = requireView().findViewById(R.id.tips2Layout)
val Fragment.tipText2: TextView get() = requireView().findViewById(R.id.tipText2)
val Fragment.enter_tip3: EditText get() = requireView().findViewById(R.id.enter_tip3)
val Fragment.tips3Layout: LinearLayout get() = requireView().findViewById(R.id.tips3Layout)
val Fragment.tipText3: TextView get() = requireView().findViewById(R.id.tipText3)
val Fragment.enter_tip4: EditText get() = requireView().findViewById(R.id.enter_tip4)
val Fragment.tips4Layout: LinearLayout get() = requireView().findViewById(R.id.tips4Layout)
val Fragment.tipText4: TextView get() = requireView().findViewById(R.id.tipText4)
/**
 * Each property name matches its R.id name exactly, so renaming an id in the layout means renaming
 * the property here and every caller.
 */
val Fragment.enter_org: EditText get() = requireView().findViewById(R.id.enter_org)
val Fragment.orgLayout: LinearLayout get() = requireView().findViewById(R.id.orgLayout)
val Fragment.tvOrgName: TextView get() = requireView().findViewById(R.id.tvOrgName)
val Fragment.enter_whatsapp: EditText get() = requireView().findViewById(R.id.enter_whatsapp)
val Fragment.whatsAppLayout: LinearLayout get() = requireView().findViewById(R.id.whatsAppLayout)
val Fragment.tvWhatsAppNo: TextView get() = requireView().findViewById(R.id.tvWhatsAppNo)
/**
 * Nothing here sets listeners; code that wants the save button's clicks must read this property
 * after the view exists and attach its own.
 */
val Fragment.btn_save: Button get() = requireView().findViewById(R.id.btn_save)
