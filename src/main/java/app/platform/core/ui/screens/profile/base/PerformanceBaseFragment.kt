package app.platform.core.ui.screens.profile.base

import android.os.Bundle
import android.view.View
import app.main.core.ui.base.BaseFragment
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabs
import co.valmera.app.data.model.studentprofile.Tab

/**
 * A sub-tab of a student's profile: the student, tab and sub-tab it was made for (its arguments),
 * and onViewCreated(view) once its view is set.
 */
abstract class PerformanceBaseFragment : BaseFragment() {

    /**
     * Each getter gives null when there are no arguments or no value at its key. The suppression
     * covers the deprecated getParcelable(String).
     */
    @Suppress("DEPRECATION")
    fun getMetaData(): MetaData? = arguments?.getParcelable(metaDataKey())

    @Suppress("DEPRECATION")
    fun getTab(): Tab? = arguments?.getParcelable(tabKey())

    @Suppress("DEPRECATION")
    fun getSubTab(): SubTabs? = arguments?.getParcelable(subTabKey())

    /**
     * Subclasses override this; it runs after the framework's onViewCreated.
     */
    open fun onViewCreated(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    /**
     * The argument keys that whoever builds this fragment must use.
     */
    companion object {
        fun metaDataKey() = "PARAM_META_DATA"
        fun tabKey() = "PARAM_TAB"
        fun subTabKey() = "PARAM_SUB_TAB"
    }
}
