package co.valmera.app.ui.common.freeresources.selecttags

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import co.april2019.tec.R
import co.valmera.app.data.model.base.NameId

/** Ticks tags of the list param_selectable_list; Done hands them back, ticked or not, as PARAM_ITEMS. */
class SelectTagsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tags = intent.getParcelableArrayListExtra<NameId>("param_selectable_list") ?: ArrayList()
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        tags.forEach { tag ->
            list.addView(CheckBox(this).apply {
                text = tag.name
                isChecked = tag.isSelected
                setOnCheckedChangeListener { _, checked -> tag.isSelected = checked }
            })
        }
        list.addView(Button(this).apply {
            setText(R.string.done)
            setOnClickListener {
                setResult(RESULT_OK, Intent().putParcelableArrayListExtra("PARAM_ITEMS", tags))
                finish()
            }
        })
        setContentView(list)
    }
}
