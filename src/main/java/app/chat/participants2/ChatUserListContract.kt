package app.chat.participants2

import app.ui.base.MvpPresenter
import co.valmera.app.data.model.chatV2.ChatUser

interface ChatUserListContract<V : ChatUserListView> : MvpPresenter<V> {
    /**
     * The view's scroll listener reads these to decide whether to ask for another page.
     */
    var hasMore: Boolean
    var loading: Boolean

    fun loadUsers(
        searchText: String?, reset: Boolean, conversationId: String?, batchId: HashSet<Int>, courseId: HashSet<Int>,
        appDownloadsId: HashSet<Int>, userType: HashSet<Int>, showAdmins: Boolean
    )

    fun loadFilters(reset: Boolean, searchText: String?, userType: String?)
    fun createGroup(conversationId: String?, participants: HashMap<Int, ChatUser>?, action: Int)
}
