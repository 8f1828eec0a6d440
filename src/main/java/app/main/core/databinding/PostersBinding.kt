package app.main.core.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.april2019.tec.R

/**
 * The binding of res/layout/posters.xml, written as the Android build's view binding would
 * generate it (that step does not run under Maven); loading is its included layout_loading.
 */
class PostersBinding private constructor(val root: View) {
    val filterTags: RecyclerView = root.findViewById(R.id.filterTags)
    val posters: RecyclerView = root.findViewById(R.id.posters)
    /**
     * R.id.loading is the root of the included layout.
     */
    val loading = LayoutLoadingBinding(root.findViewById(R.id.loading))

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PostersBinding {
            // Inflated detached and then added by hand, so the parent still supplies layout params
            // while attaching stays the caller's choice.
            val root = inflater.inflate(R.layout.posters, parent, false)
            if (attachToParent) parent?.addView(root)
            return PostersBinding(root)
        }
    }
}

/** The binding of res/layout/layout_loading.xml. */
class LayoutLoadingBinding(val root: View)
