/*
 * Shows a conversation's participants in a multiple-choice list and turns its buttons into
 * presenter calls. Load copies the conversation id and search text into fields, and later page
 * fetches and reloads reuse them. Each fetched page is appended to both the participants list and
 * the adapter, so a list position names the same participant in both. Any change reloads from the
 * first page. A created group is opened by filling the fields and clicking Load again.
 */
package app.chat.participants

import android.os.Bundle
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import app.ui.base.BaseActivity
import co.april2019.tec.R
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel.Participant
import javax.inject.Inject

/**
 * A conversation's participants, a page at a time as the list scrolls: turn replies on or off for
 * the checked ones, remove them, rename the group, or make a new group of them.
 */
class ParticipantsActivity : BaseActivity(), ParticipantsView {

    @Inject
    lateinit var presenter: ParticipantsPresenterImpl<ParticipantsView>

    /**
     * Runs parallel to the adapter's rows: the adapter holds only display strings, so checked()
     * maps checked positions back to these objects by index.
     */
    private val participants = ArrayList<Participant>()
    private lateinit var list: ListView
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Set only when Load is clicked, so scrolling fetches further pages of the same conversation
     * and search even if the text fields have been edited since.
     */
    private var conversationId = ""
    private var query = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_participants)
        presenter.onAttach(this)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, ArrayList())
        list = findViewById(R.id.participants)
        list.adapter = adapter
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, first: Int, visible: Int, total: Int) {
                // Fires once the last row is visible, for example first 10 + visible 8 >= total
                // 18. The hasMore and isLoading checks stop repeated scroll callbacks from asking
                // for a page already on its way or one past the end.
                if (total > 0 && first + visible >= total && presenter.hasMore() && !presenter.isLoading())
                    presenter.fetchParticipants(false, conversationId, query)
            }
        })
        click(R.id.load) {
            conversationId = text(R.id.conversation_id)
            query = text(R.id.search)
            presenter.fetchParticipants(true, conversationId, query)
        }
        // canReply is read as 0 or 1, so 1 - canReply flips it: 0 asks for 1 and 1 asks for 0.
        click(R.id.switch_replies) { checked().forEach { presenter.switchReplyStatus(conversationId, it.id, 1 - it.canReply) } }
        click(R.id.remove) { checked().forEach { presenter.removeParticipant(conversationId, it.id) } }
        click(R.id.rename) { presenter.updateGroupName(conversationId, text(R.id.group_name)) }
        // Sends the checked participants' ids, in list order, as the members of a new group
        // conversation.
        click(R.id.create_group) { presenter.createGroup(GROUP, text(R.id.group_name), ArrayList(checked().map { it.id })) }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun click(id: Int, action: () -> Unit) = findViewById<Button>(id).setOnClickListener { action() }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun checked() = participants.filterIndexed { i, _ -> list.isItemChecked(i) }

    override fun onParticipantsFetched(response: ParticipantsResponseModel, toClear: Boolean, participants: ArrayList<Participant>) {
        // A fresh load drops the old rows, the old participants and the old check marks together,
        // which keeps the index pairing that checked() relies on.
        if (toClear) {
            this.participants.clear()
            adapter.clear()
            list.clearChoices()
        }
        this.participants += participants
        // A participant whose canReply is 0 is shown through the replies_off string. Anyone else
        // is shown by name alone.
        adapter.addAll(participants.map { if (it.canReply == 0) getString(R.string.replies_off, it.name) else it.name })
        // Clears the presenter's loading flag from here, once the page is displayed, so the scroll
        // listener can ask for the next page.
        presenter.setLoading(false)
    }

    override fun onParticipantsChanged() = presenter.fetchParticipants(true, conversationId, query)

    override fun onGroupNameUpdated(name: String) = showMessage(getString(R.string.group_renamed, name))

    /**
     * Writes the new conversation id into the field and empties the search. performClick then runs
     * Load's own listener, which reads those fields and fetches the new group's participants from
     * the start.
     */
    override fun onGroupCreated(conversationId: String) {
        findViewById<EditText>(R.id.conversation_id).setText(conversationId)
        findViewById<EditText>(R.id.search).setText("")
        showMessage(getString(R.string.group_created))
        findViewById<Button>(R.id.load).performClick()
    }

    override fun retryCall(bundle: Bundle?, apiTag: String?) = presenter.retryApiCall(bundle, apiTag)

    private companion object {
        /** The conversation type of a group (1 is a conversation of two). */
        const val GROUP = 2
    }
}
