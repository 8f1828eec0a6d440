/*
 * Callbacks the presenter invokes from its ui-scheduler handlers to deliver a page of users,
 * filter data, or confirmation that a group was created.
 */
package app.chat.participants2

import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData
import app.ui.base.MvpView

interface ChatUserListView: MvpView {
    fun showUsers(
        shouldAppend: Boolean,
        users: ArrayList<ChatUser>,
        totalCount: Int,
        recipientAllowed:Int,
        showAdmins: Boolean
    )
    fun showFilters(
        reset: Boolean,
        filtersData: FiltersData
    )
    fun showGroupCreated()
}
