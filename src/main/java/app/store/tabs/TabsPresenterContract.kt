package app.store.tabs

import android.content.Context
import app.ui.base.MvpPresenter

/** Loads the store's tabs, and offers the survey of the store screen. */
interface TabsPresenterContract<V : StoreTabsView> : MvpPresenter<V> {
    fun fetchTabs()
    fun checkSurveyMonkey(context: Context?)
}
