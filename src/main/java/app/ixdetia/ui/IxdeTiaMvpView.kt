/*
 * Callbacks the class-scheduling screen implements for list loads and class save results.
 */
package app.ixdetia.ui

import app.ui.base.MvpView

interface IxdeTiaMvpView : MvpView {
    fun showFacultiesLoaded()
    fun showSubjectsLoading()
    fun showSubjectsLoaded()
    fun showAddClassSuccess()
    fun showUpdateClassSuccess()
}
