package app.main.core.ui.common.utils

import android.view.View

/** VISIBLE when true, GONE when false. */
fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

/** Whether the number is there and equals [other]; a null number equals nothing. */
fun Int?.equalsInt(other: Int): Boolean = this != null && this == other
