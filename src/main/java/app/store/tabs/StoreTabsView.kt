/*
 * Screen callbacks StoreTabsPresenter uses for tab data, 406 error text and opening surveys.
 */
package app.store.tabs

import co.valmera.app.data.model.videostore.storetabs.TabModel
import app.ui.base.MvpView

interface StoreTabsView: MvpView {

    fun showTabs(tabs: ArrayList<TabModel>?)

    fun showError(error: String?)

    fun openSurvey(surveyHash: String)
}
