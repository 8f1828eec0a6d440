/*
 * Wraps non-null tabs data, although the TabModel list inside it may still be null.
 */
package co.valmera.app.data.model.videostore.storetabs

class TabsListModel(val tabsData: TabsData) {
    class TabsData(val tabs: ArrayList<TabModel>?)
}
