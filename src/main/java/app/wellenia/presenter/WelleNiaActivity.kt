/*
 * Builds the home screen as a column of text slots, one per card in the list that fetchHomeCards
 * returns. showHomeCards adds a loading slot tagged with the card's index, then load picks how
 * that card is fetched: by type for SafetyNet and your-schedule, through the two dynamic loaders
 * for revamped cards, and through the loaders table keyed by feature-type name for the rest. Each
 * answer comes back through a show callback carrying the same index; show finds the slot by its
 * tag, fills it and may move it. The category button asks for deeplink cards for the typed id.
 */
package app.wellenia.presenter

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.base.BaseActivity
import app.utils.AppConstants.FeatureType
import co.april2019.tec.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.cards.CardData
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.courseIn.SubCategoryModel
import javax.inject.Inject

/**
 * The home screen: the dynamic cards in the order the card list gives, each slot filled by its
 * card's own loader (or marked failed, with the retry the presenter offers), a category choice
 * that refreshes the cards, and the app's version.
 */
class WelleNiaActivity : BaseActivity(), WelleNiaView {

    /**
     * Injected in onCreate before onAttach; the lazy loaders table captures this instance the
     * first time a card loads.
     */
    @Inject
    lateinit var presenter: WelleNiaPresenter<WelleNiaView>

    /**
     * Set in onCreate before refreshWelleNia, so every callback that finds slots by tag runs after
     * it exists.
     */
    private lateinit var slots: LinearLayout

    /**
     * Built on first use, which comes after injection, binding each loader to the injected
     * presenter. Keys are the enum names through getType, so a card's type string matches
     * directly, e.g. "LIVE" → loadLiveClasses. Each loader takes the card's query, its slot index
     * and its cache key.
     */
    private val loaders: Map<String, (String?, Int, String?) -> Unit> by lazy {
        with(presenter) {
            mapOf(
                FeatureType.ONBOARDING_PROGESS to ::loadOnboarding, FeatureType.EZ_CREDIT to ::loadEzCred,
                FeatureType.FEEDBACK_STAR to ::loadFeedbackStar, FeatureType.FIXED to ::loadFixed,
                FeatureType.PURCHASE_COURSE_DESIGN_CARD to ::loadPurchaseCourse,
                FeatureType.FEEDBACK_CONTENT_RATING to ::loadFeedbackContent,
                FeatureType.FOCUS_CONTENT to ::loadFocusContent, FeatureType.SIMPLE_CTA_HEADING to ::loadSimpleCta,
                FeatureType.LIVE to ::loadLiveClasses, FeatureType.ACTION_CAROUSEL to ::loadActionCarousel,
                FeatureType.PAYMENT_CAROUSEL_CARDS to ::loadPaymentCarousel,
                FeatureType.CAROUSEL_CARDS_WITH_TEXT_1 to ::loadCarouselWithTextOne,
                FeatureType.STAGGERED_TEXT to ::loadStaggeredText, FeatureType.INFO_1 to ::loadInfo,
                FeatureType.CONTINUE to ::loadContinue, FeatureType.CAROUSEL_EVENTS to ::loadCarouselEvents,
                FeatureType.TEXT_LIST to ::loadTextList, FeatureType.STATS_TILES_CARD to ::loadStatsTiles,
                FeatureType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG to ::loadCourseImageDescription,
                FeatureType.JW_INLINE_LIST to ::loadInlineVideo, FeatureType.STATS to ::loadStats,
                FeatureType.WEB_VIEW to ::loadWebView, FeatureType.LISTING_WITHOUT_FILTER_SORT to ::loadListingWithoutFilter,
                FeatureType.CAROUSEL_CARDS_WITH_TEXT_3 to ::loadCarouselWithTextThree, FeatureType.SHARE to ::loadShare,
                FeatureType.EMPTY_RESOURCE to ::loadEmptyResource, FeatureType.LISTING_VIDEOS to ::loadListingVideos,
                FeatureType.SHARE_APP_NEW to ::loadShareAppNew, FeatureType.BANNER_CAROUSEL to ::loadBannerCarousel,
                FeatureType.GAMES_LISTING to ::loadGamesListing,
                FeatureType.COURSE_IMAGE_CAROUSEL_NEW to ::loadCourseImageCarouselNew,
                FeatureType.COURSE_LISTING_FILTER_SORT_1 to ::loadCourseListingFilterSort,
                FeatureType.UPCOMING_LIVE_CLASSES to ::loadLiveClassesNew,
            ).mapKeys { it.key.type }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_wellenia)
        presenter.onAttach(this)
        slots = findViewById(R.id.cards)
        // The version line is filled once from the presenter, right after attach.
        findViewById<TextView>(R.id.version).text = getString(R.string.app_version, presenter.getVersion())
        findViewById<Button>(R.id.choose_category).setOnClickListener { chooseCategory() }
        // Asks for the card list as soon as the slots container exists.
        refreshWelleNia()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun refreshWelleNia() = presenter.fetchHomeCards(HOME_QUERY)

    /**
     * Retries hand the saved bundle and api tag to the presenter's restoreRequest.
     */
    override fun retryCall(bundle: Bundle?, apiTag: String?) = presenter.restoreRequest(bundle, apiTag)

    override fun showLoadingState() = showLoading()

    override fun hideProgress() = hideLoading()

    override fun showHomeCards(cards: ArrayList<WelleNiaModel>?) {
        // Rebuilding drops every old slot first; a null list leaves the column empty.
        slots.removeAllViews()
        cards.orEmpty().forEachIndexed { position, card ->
            slots.addView(TextView(this).apply { tag = position; setText(R.string.card_loading) })
            load(card, position)
        }
    }

    private fun load(card: WelleNiaModel, position: Int) {
        val query = card.query
        val cacheKey = card.cacheKey
        // Order matters: the SAFETY_NET and YOUR_SCHEDULE checks come first, so those cards run
        // whatever revamp says; then a revamped UPCOMING_LIVE_CLASSES goes to the dynamic schedule
        // and other revamped cards to the common dynamic loader. Only the rest use the loaders
        // table, and a type missing there marks the slot failed at once, because the null lookup
        // makes ?: call showError.
        when {
            card.type == SAFETY_NET -> {
                // The slot is hidden because this card shows nothing of its own; the presenter
                // gets the card's query and cache key.
                slot(position)?.visibility = View.GONE
                presenter.fetchSafetyNet(query, cacheKey)
            }
            // The answer comes to this lambda rather than a view callback; a null query is sent as
            // empty text.
            card.type == YOUR_SCHEDULE -> presenter.fetchItemYourSchedule(query.orEmpty()) {
                val data = it.data
                // Only status 0 with data fills the slot, which may also move it; any other answer
                // marks it failed.
                if (it.responseStatus == 0 && data != null) show(data, position, it.newPosition) else showError(position)
            }
            // revamp must be exactly true; null or false goes on to the loaders table.
            card.revamp == true && card.type == FeatureType.UPCOMING_LIVE_CLASSES.type ->
                presenter.loadDynamicSchedule(query, position, cacheKey)
            card.revamp == true -> presenter.loadDynamicCardCommon(card.type, query, position, cacheKey)
            else -> loaders[card.type]?.invoke(query, position, cacheKey) ?: showError(position)
        }
    }

    /** Sends the category typed in as the chosen sub-category of the category deeplink. */
    private fun chooseCategory() {
        // A blank or non-numeric entry gives null, so the choice then carries no sub-category
        // list.
        val id = findViewById<EditText>(R.id.category_id).text.toString().trim().toIntOrNull()
        val choice = SubCategoryModel().apply {
            addSubCategory = 1
            // A typed id goes in as the only item of the list, with addSubCategory 1.
            subCategoryList = id?.let { arrayListOf(SubCategoryModel.Item(it)) }
        }
        showLoading()
        // A CATEGORY deeplink whose first parameter is CATEGORY_URL carries the choice; the loader
        // shown just before stays until the presenter's answer.
        presenter.fetchDeeplinkCards(DeeplinkModel().apply { screen = "CATEGORY"; paramOne = CATEGORY_URL }, choice, 1)
    }

    /**
     * Finds by tag rather than child index, so a slot still resolves after show has moved it; null
     * when no slot has that index.
     */
    private fun slot(position: Int): TextView? = slots.findViewWithTag(position)

    override fun showError(position: Int) {
        // The slot keeps its place and only its text changes; a hidden SafetyNet slot stays
        // hidden.
        slot(position)?.setText(R.string.card_failed)
    }

    /** The card's title and items in its slot, moved to newPosition when the server moved it. */
    private fun show(data: CardData, position: Int, newPosition: Int?) {
        // No slot for the index means the answer is dropped.
        val slot = slot(position) ?: return
        // Title first, then item titles, one per line, with null titles left out. Example: title
        // Live with items A and null gives two lines, Live and A.
        slot.text = (listOf(data.title) + data.items.orEmpty().map { it.title }).filterNotNull().joinToString("\n")
        // Moves only to a different, in-range index: with 5 slots, newPosition 2 moves it, while 5
        // or -1 are ignored. The slot is removed before being added at newPosition, so that index
        // counts the column without it; its tag still holds the original position.
        if (newPosition != null && newPosition != slots.indexOfChild(slot) && newPosition in 0 until slots.childCount) {
            slots.removeView(slot)
            slots.addView(slot, newPosition)
        }
    }

    /**
     * Every card callback in this run draws the same way through show, each keeping its own name
     * on the view interface.
     */
    override fun showLiveClassesNew(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showContentCarousel(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showEzCred(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showOnboarding(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showWebView(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showListingWithoutFilter(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showCourseListing(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showKycVideo(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showShareCard(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showFixed(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showLiveClasses(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showInfo(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showInlineVideo(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showFocusContent(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showSimpleCta(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showCarouselNew(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showContinue(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showCarouselEvents(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showTextList(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showStatsTiles(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showFeaturedCard(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showShare(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showCarouselWithText(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showStaggeredText(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showPaymentCarousel(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showActionCarousel(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showGames(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showCourseFeedback(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showFeedback(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showPurchaseCourse(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showDynamicCardCommon(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showDynamicSchedule(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showEmptyResource(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)
    override fun showStatsCard(data: CardData, position: Int, newPosition: Int?) = show(data, position, newPosition)

    /**
     * Card types here are compared as exact strings with card.type, as the feature-type names are.
     */
    companion object {
        /** The card list's query; each card's own query comes with it. */
        const val HOME_QUERY = "query homeCards { withAuth { cards { type query cacheKey revamp } } }"
        /** Card types that are not loaded into a slot of their own kind. */
        const val YOUR_SCHEDULE = "YOUR_SCHEDULE"
        // Matched before revamp and the loaders table, so this card never reaches a loader and its
        // slot stays hidden.
        const val SAFETY_NET = "SAFETY_NET"
        /** Where the category deeplink sends the choice. */
        const val CATEGORY_URL = "v2/users/categories"
    }
}
