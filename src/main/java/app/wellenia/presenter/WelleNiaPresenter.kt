/*
 * Presenter for a screen built from server-driven cards. Each card type has a load method that
 * posts a query to the data manager and passes the parsed result, tagged with the card's list
 * position, to a matching show method on the view. Every request runs on the io scheduler, is
 * observed on the ui scheduler and is held in the shared CompositeDisposable. On failure a handler
 * marks the position as failed and gives handleError a Bundle holding the query, cache key and
 * position, plus a feature-type string; restoreRequest accepts such a bundle and type and calls
 * the same load method again. Every request body comes from buildQueryParams, which wraps the
 * query with the token and, for students, the student id, while home cards, the schedule item,
 * deeplinks and the SafetyNet check each follow their own flows.
 */
package app.wellenia.presenter

import android.os.Bundle

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.Continue.ContinueBaseResponseModel
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardBaseResponseModel
import co.valmera.app.data.model.wellenia.EmptyResource.EmptyResourceBaseResponseModel
import co.valmera.app.data.model.wellenia.Feedback.FeedbackBaseResponseModel
import co.valmera.app.data.model.wellenia.Fixed.FixedBaseResponseModel
import co.valmera.app.data.model.wellenia.FocusContent.FocusContentBaseResponseModel
import co.valmera.app.data.model.wellenia.Info.InfoBaseResponseModel
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel
import co.valmera.app.data.model.wellenia.PaymentCarousel.PaymentCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextBaseResponseModel
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardBaseResponseModel
import co.valmera.app.data.model.wellenia.TextList.TextListBaseResponseModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNewResponse
import co.valmera.app.data.model.wellenia.courseIn.SubCategoryModel
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackBaseResponseModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardResposeModel
import co.valmera.app.data.model.wellenia.gamesListing.GamesCardResposeModel
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoResponseModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoCardResposeModel
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesMainResponseModel
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesNewResponseModel
import co.valmera.app.data.model.wellenia.onboarding.OnboardingProcessModel
import co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicScheduleCardResponseModel
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel
import co.valmera.app.data.model.wellenia.safetynet.SafetyNetBaseResponseModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesResponseModel
import co.valmera.app.data.model.wellenia.webview.WebViewBaseResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter

import app.data.DataManager
import app.utils.AppConstants
import app.utils.SafetyNetHelper
import app.utils.rx.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import javax.inject.Inject

/**
 * Generic over the view type V, so any WelleNiaView can bind to it. dataManager, schedulerProvider
 * and compositeDisposable are injected and handed to BasePresenter, which supplies the mvpView,
 * isViewAttached, handleError and isStudent members used throughout this class.
 */
class WelleNiaPresenter<V : WelleNiaView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), WelleNiaMvpPresenter<V> {

    /**
     * Onboarding-progress card for the list slot at position. onOnboardingLoaded shows the result,
     * and onOnboardingError records the request under ONBOARDING_PROGESS so that restoreRequest
     * can replay it.
     */
    override fun loadOnboarding(queryParam: String?, position: Int, cacheKey: String?) {
        // Every card loader repeats this guard. A null or empty query or cache key marks the slot
        // as failed at once and sends nothing, so replaying a bundle that lacks these keys also
        // ends here.
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        // The body from buildQueryParams and the cache key go to the data manager. subscribeOn io
        // keeps the call off the main thread, and observeOn ui lets the handlers touch the view.
        // Holding the Disposable in compositeDisposable lets it be cancelled together with the
        // presenter's other requests.
        compositeDisposable.add(dataManager.onboarding(buildQueryParams(queryParam), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onOnboardingLoaded(position, it) }) { onOnboardingError(position, queryParam, cacheKey, it) })
    }

    /**
     * EzCred card, with the same guard and scheduling as loadOnboarding. The data reaches
     * showEzCred through onEzCredLoaded, and a failure is stored under EZ_CREDIT for
     * restoreRequest.
     */
    override fun loadEzCred(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getEzCred(buildQueryParams(queryParam), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onEzCredLoaded(position, it) }) { onEzCredError(position, queryParam, cacheKey, it) })
    }

    /**
     * Star feedback card. The result is a FeedbackBaseResponseModel that onFeedbackLoaded passes
     * to showFeedback, and failures are stored under FEEDBACK_STAR.
     */
    override fun loadFeedbackStar(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getFeedbackStar(buildQueryParams(queryParam), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onFeedbackLoaded(position, it) }) { onFeedbackStarError(position, queryParam, cacheKey, it) })
    }

    /**
     * Fixed card. onFixedLoaded hands the data to showFixed, and onFixedError stores the request
     * under FIXED so restoreRequest can call this loader again.
     */
    override fun loadFixed(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getFixed(buildQueryParams(queryParam), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onFixedLoaded(position, it) }) { onFixedError(position, queryParam, cacheKey, it) })
    }

    /**
     * Purchase-course card, shown by showPurchaseCourse through onPurchaseCourseLoaded. Failures
     * are stored under PURCHASE_COURSE_DESIGN_CARD.
     */
    override fun loadPurchaseCourse(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getPurchaseCourse(buildQueryParams(queryParam), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onPurchaseCourseLoaded(position, it) }) { onPurchaseCourseError(position, queryParam, cacheKey, it) })
    }

    /**
     * Content-rating feedback, a separate request from loadFeedbackStar. Its
     * CourseFeedbackBaseResponseModel goes to showCourseFeedback through onCourseFeedbackLoaded,
     * and failures are stored under FEEDBACK_CONTENT_RATING.
     */
    override fun loadFeedbackContent(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getFeedbackContent(buildQueryParams(queryParam), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCourseFeedbackLoaded(position, it) }) { onFeedbackContentError(position, queryParam, cacheKey, it) })
    }

    /**
     * Focus-content card, shown by showFocusContent. Failures are stored under FOCUS_CONTENT and
     * replayed here.
     */
    override fun loadFocusContent(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getFocusContent(buildQueryParams(queryParam), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onFocusContentLoaded(position, it) }) { onFocusContentError(position, queryParam, cacheKey, it) })
    }

    /**
     * The response parses into ShareCardBaseResponseModel, the same model loadShare and
     * loadShareAppNew use, but onSimpleCtaLoaded sends it to showSimpleCta. Failures are replayed
     * under SIMPLE_CTA_HEADING.
     */
    override fun loadSimpleCta(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
                mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.simpleCta(buildQueryParams(queryParam), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onSimpleCtaLoaded(position, it) }) { onSimpleCtaError(position, queryParam, cacheKey, it) })
    }

    /**
     * Live classes in LiveClassesMainResponseModel form, shown by showLiveClasses. Failure goes
     * through onLiveError with feature type LIVE; loadLiveClassesNew is a different request with a
     * different model.
     */
    override fun loadLiveClasses(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getLiveClasses(buildQueryParams(queryParam), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onLiveClassesLoaded(position, it) }) { onLiveError(position, queryParam, cacheKey, it) })
    }

    /**
     * Action carousel, shown by showActionCarousel. Failures are stored under ACTION_CAROUSEL.
     */
    override fun loadActionCarousel(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getActionCarousel(buildQueryParams(queryParam), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onActionCarouselLoaded(position, it) }) { onActionCarouselError(position, queryParam, cacheKey, it) })
    }

    /**
     * Payment carousel, shown by showPaymentCarousel through onPaymentCarouselLoaded. Failures are
     * stored under PAYMENT_CAROUSEL_CARDS.
     */
    override fun loadPaymentCarousel(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getPaymentCarousel(buildQueryParams(queryParam), cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onPaymentCarouselLoaded(position, it) }) { onPaymentCarouselError(position, queryParam, cacheKey, it) })
    }

    /**
     * Calls the same getCarouselCardsWithText endpoint as loadCarouselWithTextThree, and both
     * success handlers end in showCarouselWithText. Only the stored feature type,
     * CAROUSEL_CARDS_WITH_TEXT_1 here, tells restoreRequest which of the two to call again.
     */
    override fun loadCarouselWithTextOne(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getCarouselCardsWithText(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCarouselWithTextOneLoaded(position, it) }) { onCarouselWithTextOneError(position, queryParam, cacheKey, it) })
    }

    /**
     * Staggered-text card, shown by showStaggeredText. Failures are stored under STAGGERED_TEXT.
     */
    override fun loadStaggeredText(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getStaggeredText(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onStaggeredTextLoaded(position, it) }) { onStaggeredTextError(position, queryParam, cacheKey, it) })
    }

    /**
     * Info card, shown by showInfo. Failures are stored under INFO_1, the string restoreRequest
     * tests for this loader.
     */
    override fun loadInfo(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getInfo(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onInfoLoaded(position, it) }) { onInfoError(position, queryParam, cacheKey, it) })
    }

    /**
     * Continue card, shown by showContinue. Failures are stored under CONTINUE.
     */
    override fun loadContinue(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getContinue(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onContinueLoaded(position, it) }) { onContinueError(position, queryParam, cacheKey, it) })
    }

    /**
     * Carousel of events, shown by showCarouselEvents. Failures are stored under CAROUSEL_EVENTS.
     */
    override fun loadCarouselEvents(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getCarouselEvents(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCarouselEventsLoaded(position, it) }) { onCarouselEventsError(position, queryParam, cacheKey, it) })
    }

    /**
     * Text-list card, shown by showTextList. Failures are stored under TEXT_LIST.
     */
    override fun loadTextList(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getTextList(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onTextListLoaded(position, it) }) { onTextListError(position, queryParam, cacheKey, it) })
    }

    /**
     * Stats tiles, shown by showStatsTiles. Failures are stored under STATS_TILES_CARD, which is
     * distinct from the STATS type used by loadStats.
     */
    override fun loadStatsTiles(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getStatsTiles(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onStatsTilesLoaded(position, it) }) { onStatsTilesError(position, queryParam, cacheKey, it) })
    }

    /**
     * Course image carousel with description. The response is a
     * CarouselFeaturedCardBaseResponseModel shown through onFeaturedCardLoaded and
     * showFeaturedCard, and failures use COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.
     */
    override fun loadCourseImageDescription(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getCourseImageDescription(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onFeaturedCardLoaded(position, it) }) { onCourseImageDescriptionError(position, queryParam, cacheKey, it) })
    }

    /**
     * Inline video list, shown by showInlineVideo. Failures are stored under JW_INLINE_LIST.
     */
    override fun loadInlineVideo(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getInlineVideo(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onInlineVideoLoaded(position, it) }) { onInlineVideoError(position, queryParam, cacheKey, it) })
    }

    /**
     * Stats card. onStatsCardLoaded calls showStatsCard, and failures are stored under STATS, not
     * under STATS_TILES_CARD, which belongs to loadStatsTiles.
     */
    override fun loadStats(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getStats(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onStatsCardLoaded(position, it) }) { onStatsError(position, queryParam, cacheKey, it) })
    }

    /**
     * Web-view card, shown by showWebView. Failures are stored under WEB_VIEW.
     */
    override fun loadWebView(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getWebView(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onWebViewLoaded(position, it) }) { onWebViewError(position, queryParam, cacheKey, it) })
    }

    /**
     * Listing with no filter, shown by showListingWithoutFilter. Its failure handler stores the
     * type LISTING_WITHOUT_FILTER_SORT.
     */
    override fun loadListingWithoutFilter(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getListingWithoutFilter(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onListingWithoutFilterLoaded(position,it) }) { onListingWithoutFilterSortError(position, queryParam, cacheKey, it) })
    }

    /**
     * Counterpart of loadCarouselWithTextOne on the same endpoint and show method. Failures are
     * stored under CAROUSEL_CARDS_WITH_TEXT_3, so a replay comes back here rather than to the
     * first variant.
     */
    override fun loadCarouselWithTextThree(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getCarouselCardsWithText(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCarouselWithTextThreeLoaded(position, it) }) { onCarouselWithTextThreeError(position, queryParam, cacheKey, it) })
    }

    /**
     * Share card. It uses the same response model as loadShareAppNew but is shown by showShare
     * rather than showShareCard. Failures use SHARE.
     */
    override fun loadShare(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getShare(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onShareLoaded(position,it) }) { onShareError(position, queryParam, cacheKey, it) })
    }

    /**
     * Empty-resource card, shown by showEmptyResource. Failures are stored under EMPTY_RESOURCE.
     */
    override fun loadEmptyResource(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getEmptyResource(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onEmptyResourceLoaded(position, it) }) { onEmptyResourceError(position, queryParam, cacheKey, it) })
    }

    /**
     * Dynamic schedule card, shown by showDynamicSchedule. Its failures are stored under the
     * presenter's own FETCH_DYNAMIC_SCHEDULE tag rather than under a FeatureType string.
     */
    override fun loadDynamicSchedule(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getDynamicSchedule(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onDynamicScheduleLoaded(position, it) }) { onDynamicScheduleError(position, queryParam, cacheKey, it) })
    }

    /**
     * Loader for cards that share DynamicCardCommonResponseModel. The guard does not check type,
     * which is used only on failure, where it becomes the feature type handed to handleError.
     * restoreRequest replays it only if type equals one of the strings it tests.
     */
    override fun loadDynamicCardCommon(type: String?,queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getDynamicCardCommon(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onDynamicCardCommonLoaded(position, it) }) { onDynamicCardCommonError(position, queryParam, cacheKey,type, it) })
    }

    /**
     * Reads the version from the data manager on every call; nothing is cached in the presenter.
     */
    override fun getVersion(): Int {
        return dataManager.version
    }

    /**
     * Video listing. The response is a KycVideoCardResposeModel, so success goes through
     * onKycVideoLoaded to showKycVideo, while failures are stored under LISTING_VIDEOS.
     */
    override fun loadListingVideos(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getListingVideos(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onKycVideoLoaded(position, it) }) { onListingVideosError(position, queryParam, cacheKey, it) })
    }

    /**
     * Newer share card, shown by showShareCard through onShareCardLoaded. Failures are stored
     * under SHARE_APP_NEW.
     */
    override fun loadShareAppNew(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getShareAppNew(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onShareCardLoaded(position,it) }) { onShareAppNewError(position, queryParam, cacheKey, it) })
    }

    /**
     * Banner carousel. The response is a ContentCarouselBaseResponseModel that
     * onContentCarouselLoaded passes to showContentCarousel. Failures use BANNER_CAROUSEL.
     */
    override fun loadBannerCarousel(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getBannerCarousel(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onContentCarouselLoaded(position, it) }) { onBannerCarouselError(position, queryParam, cacheKey, it) })
    }

    /**
     * Games listing, shown by showGames. Failures are stored under GAMES_LISTING.
     */
    override fun loadGamesListing(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getGamesListing(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onGamesLoaded(position, it) }) { onGamesError(position, queryParam, cacheKey, it) })
    }

    /**
     * Course image carousel, shown by showCarouselNew through onCarouselNewLoaded. Failures are
     * stored under COURSE_IMAGE_CAROUSEL_NEW.
     */
    override fun loadCourseImageCarouselNew(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getCourseImageCarouselNew(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCarouselNewLoaded(position,it) }) { onCarouselNewError(position, queryParam, cacheKey, it) })
    }

    /**
     * Filterable course listing, shown by showCourseListing. Failures are stored under
     * COURSE_LISTING_FILTER_SORT_1.
     */
    override fun loadCourseListingFilterSort(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getCourseListingFilterSort(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCourseListingLoaded(position,it) }) { onCourseListingFilterSortError(position, queryParam, cacheKey, it) })
    }

    /**
     * Upcoming live classes in LiveClassesNewResponseModel form, shown by showLiveClassesNew.
     * Failures go to onUpcomingLiveClassesError, which stores UPCOMING_LIVE_CLASSES.
     */
    override fun loadLiveClassesNew(queryParam: String?, position: Int, cacheKey: String?) {
        if (queryParam.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            mvpView.showError(position)
            return
        }
        compositeDisposable.add(dataManager.getLiveClassesNew(buildQueryParams(queryParam),cacheKey)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onLiveClassesNewLoaded(position,it) }) { onUpcomingLiveClassesError(position, queryParam, cacheKey, it) })
    }

    /**
     * Replays a failed request from the bundle and feature type that an error handler gave
     * handleError. The type picks the loader, and the bundle supplies that loader's arguments.
     */
    override fun restoreRequest(bundle: Bundle?, featureType: String?) {
        // Both arguments are required: without a type there is no loader to pick, and without a
        // bundle there is nothing to replay, so either one being null returns quietly.
        if (featureType==null){
            return
        }
        if(bundle == null){
            return
        }
        // These three keys are the ones every per-card error handler writes. Bundle.getInt returns
        // 0 for a missing POSITION, so a bundle from the home-cards or schedule paths yields
        // position 0, which those paths never read.
        val query = bundle.getString("QUERY")
        val position = bundle.getInt("POSITION")
        val cacheKey = bundle.getString("CACHE_KEY")

        // The presenter's own tags are tested first. The home-cards and schedule paths read their
        // query from FETCH_HOME_QUERY rather than from QUERY.
        if (featureType== FETCH_HOME_CARDS_API){
            // If the stored query is absent, the empty-string default still triggers
            // fetchHomeCards, which has no empty-query guard.
            fetchHomeCards(bundle.getString(FETCH_HOME_QUERY, ""))
        }else if (featureType == FETCH_ITEM_YOUR_SCHEDULE) {
            // The callback comes from scheduleCallback, which only onItemYourScheduleError sets.
            // Until a failure has stored one, this replay is skipped.
            scheduleCallback?.let { fetchItemYourSchedule(bundle.getString(FETCH_HOME_QUERY, ""), it) }
        }else if (featureType == FETCH_DYNAMIC_SCHEDULE) {
            // The dynamic schedule replays through its ordinary card loader with the stored query,
            // position and cache key.
            loadDynamicSchedule(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.TEXT_LIST.type) {
            loadTextList(query, position, cacheKey)
        } else if (featureType == AppConstants.FeatureType.STAGGERED_TEXT.type) {
            loadStaggeredText(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.INFO_1.type) {
            loadInfo(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.FEEDBACK_CONTENT_RATING.type) {
            loadFeedbackContent(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.FEEDBACK_STAR.type) {
            loadFeedbackStar(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.COURSE_LISTING_FILTER_SORT_1.type) {
            loadCourseListingFilterSort(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.CONTINUE.type) {
            loadContinue(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.FIXED.type) {
            loadFixed(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.SHARE.type) {
            loadShare(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.FOCUS_CONTENT.type) {
            loadFocusContent(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type) {
            loadCourseImageDescription(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.LISTING_WITHOUT_FILTER_SORT.type) {
            loadListingWithoutFilter(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.CAROUSEL_CARDS_WITH_TEXT_3.type) {
            loadCarouselWithTextThree(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.CAROUSEL_CARDS_WITH_TEXT_1.type) {
            loadCarouselWithTextOne(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.PAYMENT_CAROUSEL_CARDS.type) {
            loadPaymentCarousel(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.EMPTY_RESOURCE.type) {
            loadEmptyResource(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.STATS.type) {
            loadStats(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.ACTION_CAROUSEL.type) {
            loadActionCarousel(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.CAROUSEL_EVENTS.type) {
            loadCarouselEvents(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.BANNER_CAROUSEL.type) {
            loadBannerCarousel(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.WEB_VIEW.type) {
            loadWebView(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.EZ_CREDIT.type) {
            loadEzCred(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.ONBOARDING_PROGESS.type) {
            loadOnboarding(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.SHARE_APP_NEW.type) {
            loadShareAppNew(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.GAMES_LISTING.type) {
            loadGamesListing(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.SIMPLE_CTA_HEADING.type) {
            loadSimpleCta(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.LISTING_VIDEOS.type) {
            loadListingVideos(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.COURSE_IMAGE_CAROUSEL_NEW.type) {
            loadCourseImageCarouselNew(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.STATS_TILES_CARD.type) {
            loadStatsTiles(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.LIVE.type) {
            // LIVE maps to loadLiveClasses, the loader whose failure handler is onLiveError.
            loadLiveClasses(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.JW_INLINE_LIST.type) {
            loadInlineVideo(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.PURCHASE_COURSE_DESIGN_CARD.type) {
            loadPurchaseCourse(query, position, cacheKey)
        }else if (featureType == AppConstants.FeatureType.UPCOMING_LIVE_CLASSES.type) {
            // UPCOMING_LIVE_CLASSES replays loadLiveClassesNew, matching the type that
            // onUpcomingLiveClassesError stores.
            loadLiveClassesNew(query, position, cacheKey)
        }
    }

    /**
     * These tags are local to this presenter and are compared with == in restoreRequest before any
     * FeatureType string. FETCH_HOME_QUERY is instead a bundle key that holds the query for the
     * home-cards and schedule paths.
     */
    companion object {
        private val FETCH_HOME_QUERY="FETCH_HOME_QUERY"
        private val FETCH_HOME_CARDS_API="FETCH_HOME_CARDS_API"
        private val FETCH_ITEM_YOUR_SCHEDULE="FETCH_ITEM_YOUR_SCHEDULE"
        private val FETCH_DYNAMIC_SCHEDULE="FETCH_DYNAMIC_SCHEDULE"
    }

    /** The callback of the last failed "your schedule" request, which a bundle cannot hold. */
    private var scheduleCallback: ((ItemYourScheduleCardResponseModel) -> Unit)? = null

    /**
     * Loads the whole card list for the screen. showLoadingState runs before the request, and
     * hideLoading runs in either handler. Unlike the card loaders there is no guard and no cache
     * key, so an empty query is still sent.
     */
    override fun fetchHomeCards(query: String) {
        mvpView.showLoadingState()
        compositeDisposable.add(dataManager.getHomeCards(buildQueryParams(query))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onHomeCardsLoaded(it) }) { onHomeCardsError(query, it) })
    }

    /**
     * Sends the deeplink action with the token, the item's paramOne (null when item is null) and a
     * category body. Here position is not a list slot but the isSelected value that
     * buildCategoryParams writes into each sub-category.
     */
    override fun fetchDeeplinkCards(item: DeeplinkModel?,subCategoryModel: SubCategoryModel?, position: Int) {
        compositeDisposable.add(dataManager.deeplinkType(dataManager.token, item?.paramOne, buildCategoryParams(subCategoryModel,position))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onDeeplinkSuccess(it) }) { onDeeplinkError(it) })
    }

    /**
     * The result goes to the caller's callback rather than to a view method. The responseStatus
     * set by the handlers tells success (0) from failure (1).
     */
    override fun fetchItemYourSchedule(query: String, callback: (ItemYourScheduleCardResponseModel) -> Unit) {
        compositeDisposable.add(dataManager.getItemYourSchedule(buildQueryParams(query))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onItemYourScheduleLoaded(callback,it) }) { onItemYourScheduleError(callback, query, it) })
    }

    /**
     * Runs only when both strings are non-empty; otherwise nothing is sent and nothing is
     * reported. data is wrapped as the query by buildQueryParams, while variables is passed
     * separately as a raw string.
     */
    override fun fetchSafetyNet(data: String?, variables: String?) {
        if (!data.isNullOrEmpty() && !variables.isNullOrEmpty()) {
            compositeDisposable.add(dataManager.getSafetyNet(buildQueryParams(data), variables)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ onSafetyNetLoaded(it) }) { onSafetyNetError(it) })
        }
    }

    /**
     * A response that arrives after the view has detached is dropped without touching the view.
     */
    private fun onHomeCardsLoaded(fetchCardsResponseModel: FetchCardsResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        // data stays null unless the response has both data and withAuth; in that case
        // showHomeCards is called with null rather than an empty list.
        var data: ArrayList<WelleNiaModel>?=null
        fetchCardsResponseModel.data?.let{
            it.withAuth?.let{
                data = fetchCardsResponseModel.data?.withAuth?.cards
            }
        }
        mvpView.showHomeCards(data)
    }

    /**
     * Hides the loading state, then saves the query under FETCH_HOME_QUERY so that restoreRequest
     * with FETCH_HOME_CARDS_API can call fetchHomeCards with it again. The as? cast gives
     * handleError null for any throwable that is not a RetrofitException.
     */
    private fun onHomeCardsError(query: String, error: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString(FETCH_HOME_QUERY, query)
        handleError(error as? RetrofitException, bundle,FETCH_HOME_CARDS_API)
    }

    /**
     * Only a response with data does more than hide loading. The data is kept on the
     * ValmeraApplication instance, then SafetyNetHelper.attest starts with the data manager, the
     * apiKey and the nonce, with null fields sent as empty strings.
     */
    private fun onSafetyNetLoaded(response: SafetyNetBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        response.data?.let {
            ValmeraApplication.instance().safetyNetResponse = response.data
            SafetyNetHelper.attest(dataManager, it.apiKey ?: "",  it.nonce ?: "")
        }
    }

    /**
     * Failure only checks the attachment: the view is not told, nothing is stored for
     * restoreRequest, and the request is not retried.
     */
    private fun onSafetyNetError(error: Throwable) {
        if (!isViewAttached) return

    }


    /**
     * Sets responseStatus to 0 before the callback, so the caller can tell this response from the
     * status-1 model built on failure. If the view has detached, the callback is not invoked.
     */
    private fun onItemYourScheduleLoaded(callback: (ItemYourScheduleCardResponseModel) -> Unit, response: ItemYourScheduleCardResponseModel) {
        if (!isViewAttached) return
        response.responseStatus=0
        callback(response)
    }

    /**
     * A failure is reported to the callback as a fresh model with responseStatus 1, so the caller
     * learns of it before handleError runs. The query is stored under the home-cards key and the
     * callback is kept here, so restoreRequest calls fetchItemYourSchedule again with both.
     */
    private fun onItemYourScheduleError(callback: (ItemYourScheduleCardResponseModel) -> Unit, query: String, error: Throwable) {
        if (!isViewAttached) return
        val model =ItemYourScheduleCardResponseModel()
        model.responseStatus=1
        callback(model)
        scheduleCallback = callback
        val bundle = Bundle()
        bundle.putString(FETCH_HOME_QUERY, query)
        handleError(error as? RetrofitException, bundle, FETCH_ITEM_YOUR_SCHEDULE)
    }

    /**
     * The response body is not read. The progress indicator is hidden and the view reloads its
     * content through refreshWelleNia.
     */
    private fun onDeeplinkSuccess(model: BaseResponseModel) {
        mvpView.hideProgress()
        mvpView.refreshWelleNia()

    }

    /**
     * Passes a null bundle and no feature type, so restoreRequest has nothing to replay.
     * Non-Retrofit throwables reach handleError as null.
     */
    private fun onDeeplinkError(error: Throwable) {
        mvpView.hideProgress()
        handleError(error as? RetrofitException, null)
    }

    /**
     * Failure handler for loadLiveClassesNew. Like every card error handler, it marks the slot as
     * failed and then, while the view is attached, stores QUERY, CACHE_KEY and POSITION.
     * restoreRequest reads back exactly these keys, so a rename must be made in both places.
     */
    private fun onUpcomingLiveClassesError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.UPCOMING_LIVE_CLASSES.type)
    }

    /**
     * Every card success handler repeats this pattern: drop the result if the view has detached,
     * hide loading, then mark the slot as failed when data is null or pass data to the view with
     * the requesting position and the response's newPosition. The !! is covered by the null check
     * just above it.
     */
    private fun onLiveClassesNewLoaded(position: Int, response: LiveClassesNewResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showLiveClassesNew(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Success handler for loadBannerCarousel; the banner response is displayed as a content
     * carousel.
     */
    private fun onContentCarouselLoaded(position: Int, response: ContentCarouselBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showContentCarousel(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadBannerCarousel. It stores BANNER_CAROUSEL so the replay calls the
     * banner loader again.
     */
    private fun onBannerCarouselError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.BANNER_CAROUSEL.type)
    }

    /**
     * Success handler for loadEzCred; data is shown with showEzCred.
     */
    private fun onEzCredLoaded(position: Int, response: EzCredCardResposeModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showEzCred(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Success handler for loadOnboarding; data is shown with showOnboarding.
     */
    private fun onOnboardingLoaded(position: Int, response: OnboardingProcessModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showOnboarding(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Records the request under ONBOARDING_PROGESS, the exact string restoreRequest compares
     * against for loadOnboarding.
     */
    private fun onOnboardingError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.ONBOARDING_PROGESS.type)
    }

    /**
     * Failure handler for loadEzCred, stored under EZ_CREDIT.
     */
    private fun onEzCredError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.EZ_CREDIT.type)
    }

    /**
     * Success handler for loadWebView; data is shown with showWebView.
     */
    private fun onWebViewLoaded(position: Int, response: WebViewBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showWebView(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadWebView, stored under WEB_VIEW.
     */
    private fun onWebViewError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.WEB_VIEW.type)
    }

    /**
     * Success handler for loadListingWithoutFilter; data is shown with showListingWithoutFilter.
     */
    private fun onListingWithoutFilterLoaded(position: Int, response: ListingWithoutFilterBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showListingWithoutFilter(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadListingWithoutFilter, stored under LISTING_WITHOUT_FILTER_SORT,
     * which restoreRequest maps back to that loader.
     */
    private fun onListingWithoutFilterSortError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.LISTING_WITHOUT_FILTER_SORT.type)
    }

    /**
     * Failure handler for loadGamesListing, stored under GAMES_LISTING.
     */
    private fun onGamesError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.GAMES_LISTING.type)
    }

    /**
     * Failure handler for loadListingVideos. It is stored under LISTING_VIDEOS even though the
     * success side is named for KYC videos.
     */
    private fun onListingVideosError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.LISTING_VIDEOS.type)
    }

    /**
     * Success handler for loadCourseListingFilterSort; data is shown with showCourseListing.
     */
    private fun onCourseListingLoaded(position: Int, response: CourseListingCardBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showCourseListing(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadCourseListingFilterSort, stored under COURSE_LISTING_FILTER_SORT_1.
     */
    private fun onCourseListingFilterSortError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.COURSE_LISTING_FILTER_SORT_1.type)
    }

    /**
     * Success handler for loadListingVideos, its only caller; data is shown with showKycVideo.
     */
    private fun onKycVideoLoaded(position: Int, response: KycVideoCardResposeModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showKycVideo(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadShareAppNew, stored under SHARE_APP_NEW.
     */
    private fun onShareAppNewError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.SHARE_APP_NEW.type)
    }

    /**
     * Success handler for loadShareAppNew, displayed with showShareCard rather than the showShare
     * used by loadShare.
     */
    private fun onShareCardLoaded(position: Int, response: ShareCardBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showShareCard(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadPaymentCarousel, stored under PAYMENT_CAROUSEL_CARDS.
     */
    private fun onPaymentCarouselError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.PAYMENT_CAROUSEL_CARDS.type)
    }

    /**
     * Failure handler for loadActionCarousel, stored under ACTION_CAROUSEL.
     */
    private fun onActionCarouselError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.ACTION_CAROUSEL.type)
    }

    /**
     * Failure handler for loadEmptyResource, stored under EMPTY_RESOURCE.
     */
    private fun onEmptyResourceError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.EMPTY_RESOURCE.type)
    }

    /**
     * Failure handler for loadDynamicSchedule. Its bundle has the same three keys as the other
     * card handlers.
     */
    private fun onDynamicScheduleError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        // Stored under its own type, so a retry replays it through loadDynamicSchedule and not
        // through the new live-classes loader.
        handleError(error as? RetrofitException, bundle,FETCH_DYNAMIC_SCHEDULE)
    }

    /**
     * Failure handler for loadDynamicCardCommon. type is forwarded unchanged and may be null, so
     * whether restoreRequest can replay the request depends entirely on the caller's value.
     */
    private fun onDynamicCardCommonError(position: Int, queryParam: String?, cacheKey: String?,type: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,type)
    }

    /**
     * Failure handler for loadPurchaseCourse, stored under PURCHASE_COURSE_DESIGN_CARD.
     */
    private fun onPurchaseCourseError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.PURCHASE_COURSE_DESIGN_CARD.type)
    }

    /**
     * Success handler for loadFixed; data is shown with showFixed.
     */
    private fun onFixedLoaded(position: Int, response: FixedBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showFixed(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadFixed, stored under FIXED.
     */
    private fun onFixedError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle, AppConstants.FeatureType.FIXED.type)
    }

    /**
     * Failure handler for loadLiveClasses, stored under LIVE.
     */
    private fun onLiveError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if(!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.LIVE.type)
    }

    /**
     * Success handler for loadLiveClasses; data is shown with showLiveClasses.
     */
    private fun onLiveClassesLoaded(position: Int, response: LiveClassesMainResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showLiveClasses(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Success handler for loadInfo; data is shown with showInfo.
     */
    private fun onInfoLoaded(position: Int, response: InfoBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showInfo(response.data!!, position,response.newPosition)
        }
    }
    /**
     * Failure handler for loadInfo, stored under INFO_1.
     */
    private fun onInfoError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.INFO_1.type)
    }

    /**
     * Success handler for loadInlineVideo; data is shown with showInlineVideo.
     */
    private fun onInlineVideoLoaded(position: Int, response: InlineVideoResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showInlineVideo(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadInlineVideo, stored under JW_INLINE_LIST.
     */
    private fun onInlineVideoError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle, AppConstants.FeatureType.JW_INLINE_LIST.type)
    }

    /**
     * Success handler for loadFocusContent; data is shown with showFocusContent.
     */
    private fun onFocusContentLoaded(position: Int, response: FocusContentBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showFocusContent(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadFocusContent, stored under FOCUS_CONTENT.
     */
    private fun onFocusContentError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.FOCUS_CONTENT.type)
    }

    /**
     * Success handler for loadSimpleCta. The ShareCardBaseResponseModel here is shown with
     * showSimpleCta.
     */
    private fun onSimpleCtaLoaded(position: Int, response: ShareCardBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showSimpleCta(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadSimpleCta, stored under SIMPLE_CTA_HEADING.
     */
    private fun onSimpleCtaError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle, AppConstants.FeatureType.SIMPLE_CTA_HEADING.type)
    }

    /**
     * Success handler for loadCourseImageCarouselNew; data is shown with showCarouselNew.
     */
    private fun onCarouselNewLoaded(position: Int, response: CarouselCardNewResponse) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showCarouselNew(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadCourseImageCarouselNew, stored under COURSE_IMAGE_CAROUSEL_NEW.
     */
    private fun onCarouselNewError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.COURSE_IMAGE_CAROUSEL_NEW.type)
    }

    /**
     * Success handler for loadContinue; data is shown with showContinue.
     */
    private fun onContinueLoaded(position: Int, response: ContinueBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showContinue(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadContinue, stored under CONTINUE.
     */
    private fun onContinueError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.CONTINUE.type)
    }

    /**
     * Success handler for loadCarouselEvents; data is shown with showCarouselEvents.
     */
    private fun onCarouselEventsLoaded(position: Int, response: CarouselEventsBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showCarouselEvents(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadCarouselEvents, stored under CAROUSEL_EVENTS.
     */
    private fun onCarouselEventsError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.CAROUSEL_EVENTS.type)
    }

    /**
     * Success handler for loadTextList; data is shown with showTextList.
     */
    private fun onTextListLoaded(position: Int, response: TextListBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showTextList(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadTextList, stored under TEXT_LIST.
     */
    private fun onTextListError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.TEXT_LIST.type)
    }

    /**
     * Success handler for loadStatsTiles; data is shown with showStatsTiles.
     */
    private fun onStatsTilesLoaded(position: Int, response: StatsTilesResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showStatsTiles(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadStatsTiles, stored under STATS_TILES_CARD.
     */
    private fun onStatsTilesError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.STATS_TILES_CARD.type)
    }

    /**
     * Success handler used only by loadCourseImageDescription; data is shown with
     * showFeaturedCard.
     */
    private fun onFeaturedCardLoaded(position: Int, response: CarouselFeaturedCardBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showFeaturedCard(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadCourseImageDescription, stored under
     * COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.
     */
    private fun onCourseImageDescriptionError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type)
    }

    /**
     * Success handler for loadShare; data is shown with showShare.
     */
    private fun onShareLoaded(position: Int, response: ShareCardBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showShare(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadShare, stored under SHARE.
     */
    private fun onShareError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.SHARE.type)
    }

    /**
     * Success handler for loadCarouselWithTextThree. It shares showCarouselWithText with the first
     * variant.
     */
    private fun onCarouselWithTextThreeLoaded(position: Int, response: CarouselCardsWithTextBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showCarouselWithText(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadCarouselWithTextThree. CAROUSEL_CARDS_WITH_TEXT_3 is what separates
     * its replay from the first variant's.
     */
    private fun onCarouselWithTextThreeError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.CAROUSEL_CARDS_WITH_TEXT_3.type)
    }

    /**
     * Success handler for loadStaggeredText; data is shown with showStaggeredText.
     */
    private fun onStaggeredTextLoaded(position: Int, response: StaggeredTextBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showStaggeredText(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Success handler for loadCarouselWithTextOne, with the same view call as the third variant.
     */
    private fun onCarouselWithTextOneLoaded(position: Int, response: CarouselCardsWithTextBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showCarouselWithText(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Success handler for loadPaymentCarousel; data is shown with showPaymentCarousel.
     */
    private fun onPaymentCarouselLoaded(position: Int, response: PaymentCarouselBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showPaymentCarousel(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Success handler for loadActionCarousel; data is shown with showActionCarousel.
     */
    private fun onActionCarouselLoaded(position: Int, response: ActionCarouselBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showActionCarousel(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Success handler for loadGamesListing; data is shown with showGames.
     */
    private fun onGamesLoaded(position: Int, response: GamesCardResposeModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showGames(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadStaggeredText, stored under STAGGERED_TEXT.
     */
    private fun onStaggeredTextError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.STAGGERED_TEXT.type)
    }

    /**
     * Failure handler for loadCarouselWithTextOne, stored under CAROUSEL_CARDS_WITH_TEXT_1.
     */
    private fun onCarouselWithTextOneError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.CAROUSEL_CARDS_WITH_TEXT_1.type)
    }

    /**
     * Success handler for loadFeedbackContent; data is shown with showCourseFeedback.
     */
    private fun onCourseFeedbackLoaded(position: Int, feedbackBaseResponseModel: CourseFeedbackBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (feedbackBaseResponseModel?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showCourseFeedback(feedbackBaseResponseModel.data!!, position,feedbackBaseResponseModel.newPosition)
        }
    }

    /**
     * Failure handler for loadFeedbackContent, stored under FEEDBACK_CONTENT_RATING.
     */
    private fun onFeedbackContentError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.FEEDBACK_CONTENT_RATING.type)
    }

    /**
     * Success handler for loadFeedbackStar; data is shown with showFeedback.
     */
    private fun onFeedbackLoaded(position: Int, feedbackBaseResponseModel: FeedbackBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (feedbackBaseResponseModel?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showFeedback(feedbackBaseResponseModel.data!!, position,feedbackBaseResponseModel.newPosition)
        }
    }

    /**
     * Failure handler for loadFeedbackStar, stored under FEEDBACK_STAR.
     */
    private fun onFeedbackStarError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)

        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.FEEDBACK_STAR.type)
    }

    /**
     * Success handler for loadPurchaseCourse; data is shown with showPurchaseCourse.
     */
    private fun onPurchaseCourseLoaded(position: Int, response: PurchaseCourseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showPurchaseCourse(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Success handler for loadDynamicCardCommon; data is shown with showDynamicCardCommon whatever
     * type the caller passed.
     */
    private fun onDynamicCardCommonLoaded(position: Int, response: DynamicCardCommonResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showDynamicCardCommon(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Success handler for loadDynamicSchedule; data is shown with showDynamicSchedule.
     */
    private fun onDynamicScheduleLoaded(position: Int, response: DynamicScheduleCardResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showDynamicSchedule(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Success handler for loadEmptyResource; data is shown with showEmptyResource.
     */
    private fun onEmptyResourceLoaded(position: Int, response: EmptyResourceBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showEmptyResource(response.data!!, position, response.newPosition)
        }
    }

    /**
     * Success handler for loadStats; data is shown with showStatsCard.
     */
    private fun onStatsCardLoaded(position: Int, response: StatsCardBaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (response?.data == null) {
            mvpView.showError(position)
        } else {
            mvpView.showStatsCard(response.data!!, position,response.newPosition)
        }
    }

    /**
     * Failure handler for loadStats, stored under STATS.
     */
    private fun onStatsError(position: Int, queryParam: String?, cacheKey: String?, error: Throwable) {
        mvpView.showError(position)
        if(!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", queryParam)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(error as? RetrofitException, bundle,AppConstants.FeatureType.STATS.type)
    }

    /**
     * Builds the deeplink body from a sub-category model. With a null model the three top-level
     * fields become JSON null and no list is added. Example: two sub-categories and value 1 give a
     * subCategoryList of two objects, each holding its own id and parentId and isSelected 1.
     */
    fun buildCategoryParams(subCategoryModel: SubCategoryModel?,value: Int): JsonObject {
        val params = JsonObject()
        params.addProperty("addCategory",subCategoryModel?.addCategory)
        params.addProperty("addSubCategory",subCategoryModel?.addSubCategory)
        params.addProperty("editScreenName",subCategoryModel?.editScreenName)
        val array = JsonArray()
        // A null model or a null list adds no entries, which leads to the size check below.
        subCategoryModel?.subCategoryList?.let {
            for (item in it){
                val model = JsonObject()
                model.addProperty("id",item.id)
                model.addProperty("parentId",item.parentId)
                // Every item gets the same isSelected, the value passed in, whatever selection the
                // item itself held; fetchDeeplinkCards passes its position here.
                model.addProperty("isSelected",value)
                array.add(model)
            }
        }
        // An empty or absent list leaves out subCategoryList entirely rather than sending an empty
        // array.
        if(array.size()>0){
            params.add("subCategoryList",array)
        }
        return params
    }
    /**
     * Auth block placed under variables: the token always, and studentId as a string only when
     * isStudent() is true. Example: a student with id 42 gives a token plus "studentId":"42",
     * while a non-student gets only the token.
     */
    fun buildAuthParams(): JsonObject {
        return JsonObject().apply {
            addProperty("token",dataManager.token)
            if(isStudent()){
                addProperty("studentId",dataManager.studentId.toString())
            }
        }
    }

    // Request body: the card query plus the auth params as "variables"
    fun buildQueryParams(query: String?): JsonObject {
        // Example: query "q" from a student with id 42 yields
        // {"query":"q","variables":{"token":…,"studentId":"42"}}. Gson would store a null query as
        // JSON null, but the callers in this class check for or cannot pass null.
        val queryParams = JsonObject()
        queryParams.addProperty("query", query)
        // Printed to standard output before variables is added, so the line shows only the query
        // and not the token.
        println(" --  11 query getting hit $queryParams")
        queryParams.add("variables", buildAuthParams())
        return queryParams
    }

}
