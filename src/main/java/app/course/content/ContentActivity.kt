/*
 * Loads a course's content in pages into rows inflated by hand. Each row's tag holds its item, and
 * bindRows redraws every row's name with the share kept offline. A download event from the
 * app-wide socket bus also redraws the rows. An error reply shows the purchase form, whose
 * confirmation posts the gateway order, transaction, amount and chosen state. Opening an item
 * posts a content event, then downloads its file under an id-prefixed name.
 */
package app.course.content

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.ui.base.BaseActivity
import app.ui.common.download.FileDownloader
import app.utils.AppConstants
import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * A course's content, a page at a time: each item kept offline or removed, or opened (its
 * document downloaded and shown, the opening posted as a content event). When the course must be
 * bought first, the purchase paid through the payment gateway is confirmed here.
 */
class ContentActivity : BaseActivity(), ContentListView, ContentActivityView {

    @Inject
    lateinit var presenter: ContentPresenterImpl<ContentListView>

    private lateinit var items: LinearLayout
    /**
     * True until the first page of a load arrives. refreshContent sets it so old rows are cleared
     * once, and later pages append.
     */
    private var firstPage = true
    /**
     * Set by a purchase error and cleared by any successful page, and reported through
     * isPurchaseRequired.
     */
    private var purchaseRequired = false
    /**
     * Read from the field on each access. It is null when the text is not a whole number, and the
     * presenter then gets null.
     */
    private val courseId get() = text(R.id.course_id).toIntOrNull()
    /**
     * The subscription starts on first access, which is the bare reference at the end of onCreate.
     * Each bus event, whatever its content, redraws the row labels on the main thread.
     */
    private val downloadEvents by lazy {
        ValmeraApplication.instance.socketEventBus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { bindRows() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_content)
        presenter.onAttach(this)
        items = findViewById(R.id.items)
        findViewById<View>(R.id.load).setOnClickListener { refreshContent() }
        // Loads the next page only when the presenter has more and nothing is loading, so repeated
        // taps do not request a page twice.
        findViewById<View>(R.id.more).setOnClickListener { if (presenter.canLoadMore() && !presenter.isLoading()) loadPage() }
        findViewById<Spinner>(R.id.state).adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, resources.getStringArray(R.array.content_state_names))
        findViewById<View>(R.id.confirm_purchase).setOnClickListener { confirmPurchase() }
        downloadEvents
    }

    override fun onDestroy() {
        downloadEvents.dispose()
        presenter.onDetach()
        super.onDestroy()
    }

    override fun retryCall(bundle: Bundle?, apiTag: String?) = presenter.handleRetry(bundle, apiTag)

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    /**
     * Passes -1 as the first argument, and 1 for the free filter when Free only is checked,
     * otherwise null.
     */
    private fun loadPage() =
        presenter.loadContent(-1, courseId, if (findViewById<CheckBox>(R.id.free_only).isChecked) 1 else null)

    override fun refreshContent() {
        // The offset is reset before loading so the next request starts from the first page again.
        presenter.resetOffset()
        firstPage = true
        loadPage()
    }

    override fun refreshList() = refreshContent()

    override fun showContentList(contentList: GetBatchContentModel.BatchContentModel?) {
        // Any successful page means the course is open to this user, so the purchase form is
        // hidden again.
        purchaseRequired = false
        findViewById<View>(R.id.purchase).visibility = View.GONE
        if (firstPage) items.removeAllViews()
        firstPage = false
        contentList?.contentList.orEmpty().forEach { item ->
            val row = layoutInflater.inflate(R.layout.item_content, items, false)
            // The child count before the row is added is the row's own index. For example, with 3
            // rows already shown the new row gets position 3.
            val position = items.childCount
            row.tag = item
            row.findViewById<View>(R.id.content_name).setOnClickListener {
                // The current offline progress is read at click time and handed to openContent.
                openContent(position, item, presenter.getDownloadProgress(item.id.toString()).toLong(), courseId.toString())
            }
            // Rows are redrawn right away so the new progress shows without waiting for a bus
            // event.
            row.findViewById<View>(R.id.keep_offline).setOnClickListener { presenter.queueDownload(item, position); bindRows() }
            row.findViewById<View>(R.id.remove_offline).setOnClickListener { presenter.deleteContent(item.id.toString()); bindRows() }
            items.addView(row)
        }
        bindRows()
        findViewById<View>(R.id.more).visibility = if (presenter.canLoadMore()) View.VISIBLE else View.GONE
        // An empty list after this page shows the empty message; otherwise any earlier message is
        // cleared.
        if (items.childCount == 0) showEmptyState() else showMessage(null)
    }

    /** Each row's name, with the share of it kept offline. */
    private fun bindRows() = (0 until items.childCount).map { items.getChildAt(it) }.forEach { row ->
        val item = row.tag as ContentBaseModel
        val progress = presenter.getDownloadProgress(item.id.toString())
        row.findViewById<TextView>(R.id.content_name).text =
            if (progress > 0) getString(R.string.content_offline, item.name, progress) else item.name
    }

    /** A 406: the course must be bought before its content shows. */
    override fun showError(message: String?) {
        // Every error here is treated as purchase-required: the form is shown along with the
        // message.
        purchaseRequired = true
        findViewById<View>(R.id.purchase).visibility = View.VISIBLE
        showMessage(message)
    }

    private fun confirmPurchase() {
        // The same spinner index picks from both arrays, so content_state_names and
        // content_state_keys must list states in the same order.
        val state = findViewById<Spinner>(R.id.state).selectedItemPosition
        // Amount text that is not a whole number is sent as 0.
        presenter.purchaseCourse(text(R.id.order_id), text(R.id.transaction_id), text(R.id.amount).toLongOrNull() ?: 0,
            findViewById<CheckBox>(R.id.save_state).isChecked, resources.getStringArray(R.array.content_state_names)[state],
            resources.getStringArray(R.array.content_state_keys)[state])
    }

    override fun openContent(position: Int, contentItem: ContentBaseModel, downloadStatus: Long, courseId: String) {
        // The event is posted before the URL check, so an item without a URL is still counted as
        // opened. Its type defaults to the video type's value when missing.
        trackContentEvent(courseId.toInt(), contentItem.id!!.toLong(), -1,
            (contentItem.contentType ?: AppConstants.ContentType.VIDEO.value).toString())
        val url = contentItem.url ?: return
        // Files are named by item id and the URL's last path segment. For example id 42 with a URL
        // ending in notes.pdf is saved as 42-notes.pdf.
        FileDownloader(this).download(url, "${contentItem.id}-${Uri.parse(url).lastPathSegment}", AttachmentDownloadListener(this, Attachment(url)))
    }

    override fun trackContentEvent(courseId: Int, contentId: Long, folderId: Int, eventType: String) =
        presenter.postContentEvent(courseId, contentId.toInt(), eventType.toInt(), folderId)

    override fun isPurchaseRequired() = purchaseRequired

    override fun isOfflineMode() = false

    override fun isDownloadInProgress() = (0 until items.childCount).any {
        // Progress strictly between 0 and 100 counts as in progress. Finished downloads at 100 and
        // untouched items at 0 do not.
        presenter.getDownloadProgress((items.getChildAt(it).tag as ContentBaseModel).id.toString()) in 1..99
    }

    override fun getSeekPosition(): Long? = null

    override fun closeActivity() = finish()

    override fun showLoadingState(msg: String, progressMax: Boolean) {
        showLoading()
        showMessage(msg)
    }

    override fun hideProgress() = hideLoading()

    override fun showEmptyState() = showMessage(getString(R.string.content_empty))
}
