/*
 * Shows a store course as lines of text. Pressing show reads the course id field and asks the
 * presenter for the overview, price, best coupon and first coupons page; the presenter answers
 * through the view callbacks. Those callbacks keep the overview, the redeem id and the accumulated
 * live and coupon lines in fields, which the click handlers read back for likes, coupon changes,
 * offline keeping and paging. Applying or reversing a coupon reloads the price. The presenter is
 * attached in onCreate and detached in onDestroy.
 */
package app.videostore.overview.presenter

import android.os.Bundle
import android.widget.TextView
import app.ui.base.BaseActivity
import app.ui.base.onClick
import app.ui.base.show
import app.ui.base.text
import co.april2019.tec.R
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import javax.inject.Inject

/**
 * A course's page in the store: overview, likes, price, coupons (the tutor's or the student's),
 * upcoming live classes, the tutor's other courses, a preview kept for offline use, and a shared
 * course added to the user's library.
 */
class StoreCourseActivity : BaseActivity(), CourseOverviewView {

    /**
     * Injected in onCreate before onAttach; every click handler and retry goes through it.
     */
    @Inject
    lateinit var presenter: CourseOverviewPresenter<CourseOverviewView>

    /**
     * The course the show button last read; 0 when the field is not a number, and sent by the
     * later course clicks.
     */
    private var courseId = 0
    /**
     * Null until showOverview, so before it a like press sends 1 and download does nothing.
     */
    private var overview: GetOverviewModel.OverviewModel? = null
    /**
     * Comes from the last price label; apply sends it as is, and reverse does nothing while it is
     * null.
     */
    private var redeemId: String? = null
    /**
     * Shown lives as "id: title" lines, appended page by page; empty means the next lives press
     * asks for a fresh first page.
     */
    private val lives = ArrayList<String>()
    /**
     * Shown coupons as "code: −amount" lines, appended page by page and cleared when a reset page
     * arrives.
     */
    private val coupons = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_store_course)
        presenter.onAttach(this)
        // Each press restarts the page for the typed course; coupons reload with refresh true, so
        // showCouponsList drops the old lines.
        onClick(R.id.show) {
            courseId = text(R.id.course_id).toIntOrNull() ?: 0
            presenter.saveSelectedId(courseId.toString())
            presenter.loadOverview(courseId, true)
            presenter.loadCoursePrice(courseId)
            presenter.loadMaxDiscountCoupon(courseId)
            presenter.loadCoupons(true, courseId)
        }
        // Asks for the next coupons page only when the presenter reports more and no request is in
        // flight, so repeated presses do not overlap.
        onClick(R.id.more_coupons) { if (presenter.getHasMore() && !presenter.getLoading()) presenter.loadCoupons(false, courseId) }
        // The two lists share the presenter's paging: the lives page on from the list shown last
        onClick(R.id.more_lives) {
            // Since && binds tighter than ||, an empty lives list always requests, with refresh
            // true; otherwise it pages on only when more remain and nothing is loading. Example:
            // lives empty → loadUpcomingLives(true, courseId, null).
            if (lives.isEmpty() || presenter.getHasMore() && !presenter.getLoading()) presenter.loadUpcomingLives(lives.isEmpty(), courseId, null)
        }
        // Sends 0 when the shown overview has liked 1, else 1, which includes a null liked.
        onClick(R.id.like) { presenter.likeCourse(courseId, if (overview?.liked == 1) 0 else 1) }
        onClick(R.id.apply) { presenter.applyCoupon(text(R.id.coupon_code), courseId, redeemId) }
        // Needs a redeem id, which only a price label supplies through showCoupons.
        onClick(R.id.reverse) { redeemId?.let { presenter.reverseCoupon(text(R.id.coupon_code), it) } }
        onClick(R.id.join) { presenter.fetchLiveSession(text(R.id.live_id).toIntOrNull() ?: 0, false) }
        // Keeps only the overview's first content; the message shows its name and the index the
        // presenter returns for its id.
        onClick(R.id.download) {
            overview?.contents?.firstOrNull()?.let {
                presenter.addContent(it, courseId)
                showMessage(getString(R.string.kept_offline, it.name, presenter.getCourseIndex(it.id.toString())))
            }
        }
        onClick(R.id.add_library) { presenter.addCourseToLibrary(courseId) }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun retryCall(bundle: Bundle?, apiTag: String?) = presenter.retryFailedRequest(bundle, apiTag)

    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    /** The overview, then the tutor's other courses. */
    override fun showOverview(overview: GetOverviewModel.OverviewModel?, states: GetOverviewModel.States?) {
        // A null overview returns before anything changes, so the stored overview and lists stay
        // as they were.
        this.overview = overview ?: return
        showOverviewLine()
        // Clears the lives lines so the next lives press starts from a fresh first page for this
        // course.
        lives.clear()
        // The tutor's other courses load only when a url comes with the overview; a missing tutor
        // id is sent as 0.
        overview.tutorCoursesUrl?.let { presenter.loadCourseList(overview.tutorId ?: 0, it) }
    }

    private fun showOverviewLine() = overview?.run {
        // Drawn from the stored overview, so a like change shows without reloading; price defaults
        // to 0 and a heart marks liked 1.
        show(R.id.overview, getString(R.string.course_overview, name, price ?: 0) + if (liked == 1) " ♥" else "")
    }

    override fun showRestricted(message: String?) = showMessage(message)

    override fun showUpcomingLives(reset: Boolean, lives: List<UpcomingListResponseModel.UpcomingLiveModel>) {
        // Clears the shared loading flag that the paging guards read, before the lines are added.
        presenter.setLoading(false)
        if (reset) this.lives.clear()
        this.lives += lives.map { "${it.id}: ${it.title}" }
        show(R.id.lives, this.lives.joinToString("\n"))
    }

    /**
     * Leaves out the course shown itself by comparing ids with courseId; a null list shows empty
     * text.
     */
    override fun showCourseList(currentTutorId: Int, courses: List<GetOverviewModel.OverviewModel>?) =
        show(R.id.other_courses, courses.orEmpty().filter { it.id != courseId }.joinToString { it.name.orEmpty() })

    override fun showLikeStatus(status: Int?) {
        // Writes the new status into the stored overview, so the next like press toggles from it.
        overview?.liked = status
        showOverviewLine()
    }

    override fun showCouponsList(reset: Boolean, model: CourseCouponsModel?) {
        presenter.setLoading(false)
        if (reset) coupons.clear()
        // Entries without a coupon object are dropped; a non-reset page appends after the lines
        // already shown.
        coupons += model?.data?.couponsList.orEmpty().mapNotNull { it.coupon }.map { "${it.code}: −${it.amount}" }
        show(R.id.coupons, coupons.joinToString("\n"))
    }

    override fun showCoupons(model: CourseCouponsModel?) {
        // Without a label, the price line and redeem id keep their previous values.
        val label = model?.data?.label ?: return
        // A label without a redeem id clears it, which turns reverse off.
        redeemId = label.redeemId
        show(R.id.price, getString(R.string.course_price, label.price ?: 0, label.couponCode ?: "-", label.discount ?: 0, label.payable ?: 0))
    }

    override fun onCouponApplied(couponCode: String, redemptionId: String?) {
        showMessage(getString(R.string.coupon_applied, couponCode))
        // Reloads the price so the label, discount and redeem id follow the applied coupon.
        presenter.loadCoursePrice(courseId)
    }

    override fun showMaxDiscountCoupon(model: CourseMaxDiscountCouponModel?) {
        // Shown only when an optimum coupon comes back; otherwise the best-coupon line keeps its
        // old text.
        model?.data?.optimumCoupon?.let { show(R.id.best_coupon, getString(R.string.best_coupon, it.coupon?.code, it.maxDiscount ?: 0)) }
    }

    override fun onCouponReversed(couponCode: String, redemptionId: String?) {
        showMessage(getString(R.string.coupon_removed, couponCode))
        // Reloads the price so the label and redeem id follow the removed coupon.
        presenter.loadCoursePrice(courseId)
    }

    override fun onCourseAdded() = showMessage(getString(R.string.added_to_library))

    override fun showLiveSession(session: CreateLiveSessionResponseModel.Data, scd: Boolean) =
        showMessage(getString(R.string.live_opened, session.title, session.status))
}
