/*
 * Lists users to add to a conversation in a multiple-choice list. It keeps four id sets that
 * filter check boxes fill and every load sends along. Fixed boxes for app download and user type
 * are added once. Batch and course boxes arrive with the filters the presenter loads at start.
 * Searching reloads from the first page, scrolling to the end appends the next page, and Add sends
 * the checked users with the add action.
 */
package app.chat.participants2

import android.os.Bundle
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import app.ui.base.BaseActivity
import co.april2019.tec.R
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData
import javax.inject.Inject

/**
 * The users that can be added to a conversation, searched and filtered by batch, course, app
 * download and user type, a page at a time as the list scrolls; the checked ones are added.
 */
class ChatUserListActivity : BaseActivity(), ChatUserListView {

    @Inject
    lateinit var presenter: ChatUserListPresenter<ChatUserListView>

    private val users = ArrayList<ChatUser>()
    /**
     * Each set holds the values of its currently checked boxes. The same set objects are passed on
     * every load, so a box changes the next request without any other wiring.
     */
    private val batchIds = HashSet<Int>()
    private val courseIds = HashSet<Int>()
    private val appDownloads = HashSet<Int>()
    private val userTypes = HashSet<Int>()
    private lateinit var list: ListView
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_chat_users)
        presenter.onAttach(this)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, ArrayList())
        list = findViewById(R.id.users)
        list.adapter = adapter
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, first: Int, visible: Int, total: Int) {
                // Needs the last row visible, for example first 5 + visible 10 >= total 15, plus
                // more pages and no load in flight, so that repeated scroll callbacks do not
                // request the same page twice.
                if (total > 0 && first + visible >= total && presenter.hasMore && !presenter.loading) load(false)
            }
        })
        // Fixed filters that stay through filter reloads: downloaded sends 1, students send user
        // type 1 and tutors send user type 2.
        filter(R.id.user_filters, getString(R.string.app_downloaded), appDownloads, 1)
        filter(R.id.user_filters, getString(R.string.filter_students), userTypes, 1)
        filter(R.id.user_filters, getString(R.string.filter_tutors), userTypes, 2)
        findViewById<Button>(R.id.search_users).setOnClickListener { load(true) }
        findViewById<Button>(R.id.add_users).setOnClickListener {
            // Keyed by user id, so a user that appears in two loaded pages is sent only once.
            val chosen = HashMap<Int, ChatUser>()
            users.forEachIndexed { i, user -> if (list.isItemChecked(i)) chosen[user.id] = user }
            presenter.createGroup(text(R.id.conversation_id), chosen, ADD)
        }
        // Loads batch and course filters with reset on, no search text and no user type, to fill
        // the list_filters container.
        presenter.loadFilters(true, "", null)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    /**
     * Reads the search and conversation fields at each call, so a page fetched by scrolling uses
     * whatever the fields hold at that moment, not what they held at the last search.
     */
    private fun load(reset: Boolean) = presenter.loadUsers(
        text(R.id.search), reset, text(R.id.conversation_id), batchIds, courseIds, appDownloads, userTypes, false
    )

    /** A check box that puts [value] in [set] while it is checked. */
    private fun filter(container: Int, label: String, set: HashSet<Int>, value: Int) =
        findViewById<LinearLayout>(container).addView(CheckBox(this).apply {
            text = label
            // Adds or removes only this box's value. Students and tutors share the userTypes set,
            // so checking both sends {1, 2}.
            setOnCheckedChangeListener { _, checked -> if (checked) set += value else set -= value }
        })

    override fun showUsers(shouldAppend: Boolean, users: ArrayList<ChatUser>, totalCount: Int, recipientAllowed: Int, showAdmins: Boolean) {
        // A fresh result replaces the rows, the users and the checks together. Keeping users and
        // adapter rows in step is what lets Add map checked positions to users.
        if (!shouldAppend) {
            this.users.clear()
            adapter.clear()
            list.clearChoices()
        }
        this.users += users
        adapter.addAll(users.map { it.name.orEmpty() })
        // Shows the server's total count, not the number of rows loaded so far; getQuantityString
        // picks the plural form for that count.
        showMessage(resources.getQuantityString(R.plurals.users_found, totalCount, totalCount))
    }

    override fun showFilters(reset: Boolean, filtersData: FiltersData) {
        if (reset) {
            // Removing the batch and course boxes also requires clearing their id sets. Otherwise
            // ids from boxes that no longer exist would keep filtering every load.
            findViewById<LinearLayout>(R.id.list_filters).removeAllViews()
            batchIds.clear()
            courseIds.clear()
        }
        // Each batch and course gets a box whose value is its id, so checking a batch with id 12
        // adds 12 to batchIds.
        filtersData.data.batchData.batchesList.forEach { filter(R.id.list_filters, getString(R.string.batch_filter, it.name), batchIds, it.id) }
        filtersData.data.courseData.coursesList.forEach { filter(R.id.list_filters, getString(R.string.course_filter, it.name), courseIds, it.id) }
    }

    override fun showGroupCreated() {
        // Only the check marks are cleared after an add. The rows stay, so more users can be
        // picked from the same results.
        list.clearChoices()
        showMessage(getString(R.string.participants_added))
    }

    /** The presenter has no retry hook: only the message is shown. */
    override fun showApiError(message: String?, bundle: Bundle?, apiTag: String?) = showMessage(message)

    private companion object {
        /** The participants' update that adds them (0 removes). */
        const val ADD = 1
    }
}
