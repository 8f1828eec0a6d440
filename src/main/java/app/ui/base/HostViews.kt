package app.ui.base

import android.app.Activity
import android.view.View
import android.widget.TextView

// Short forms for the hosts' fields, labels and buttons.

/** The trimmed text of a field. */
fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString().trim()

fun Activity.show(id: Int, text: CharSequence?) {
    findViewById<TextView>(id).text = text
}

fun Activity.onClick(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }
