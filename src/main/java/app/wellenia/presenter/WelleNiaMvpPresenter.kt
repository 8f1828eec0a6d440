/*
 * Declares the contract a home-screen presenter fulfils for a view of type WelleNiaView, and
 * extends MvpPresenter for binding to that view. Most members are per-card loaders that share one
 * signature. A generic loader takes the card type as a string. The rest fetch the card list,
 * deeplinked cards, a schedule item through a callback and a device-check payload, restore a
 * request from a Bundle and report a version. Nothing here has a body, so call order and threading
 * are left to implementers.
 */
package app.wellenia.presenter

import android.os.Bundle
import app.ui.base.MvpPresenter
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.courseIn.SubCategoryModel
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel

/** What the home screen asks of its presenter: the card list, each card's loader, and the retry. */
interface WelleNiaMvpPresenter<V : WelleNiaView> : MvpPresenter<V> {
    /**
     * Every named loader has the shape (queryParam, position, cacheKey): the query and the key may
     * be null, and position is a plain Int. The view's show methods and showError also take an Int
     * position.
     */
    fun loadOnboarding(queryParam: String?, position: Int, cacheKey: String?)
    fun loadEzCred(queryParam: String?, position: Int, cacheKey: String?)
    fun loadFeedbackStar(queryParam: String?, position: Int, cacheKey: String?)
    fun loadFixed(queryParam: String?, position: Int, cacheKey: String?)
    fun loadPurchaseCourse(queryParam: String?, position: Int, cacheKey: String?)
    fun loadFeedbackContent(queryParam: String?, position: Int, cacheKey: String?)
    fun loadFocusContent(queryParam: String?, position: Int, cacheKey: String?)
    fun loadSimpleCta(queryParam: String?, position: Int, cacheKey: String?)
    fun loadLiveClasses(queryParam: String?, position: Int, cacheKey: String?)
    fun loadActionCarousel(queryParam: String?, position: Int, cacheKey: String?)
    fun loadPaymentCarousel(queryParam: String?, position: Int, cacheKey: String?)
    fun loadCarouselWithTextOne(queryParam: String?, position: Int, cacheKey: String?)
    fun loadStaggeredText(queryParam: String?, position: Int, cacheKey: String?)
    fun loadInfo(queryParam: String?, position: Int, cacheKey: String?)
    fun loadContinue(queryParam: String?, position: Int, cacheKey: String?)
    fun loadCarouselEvents(queryParam: String?, position: Int, cacheKey: String?)
    fun loadTextList(queryParam: String?, position: Int, cacheKey: String?)
    fun loadStatsTiles(queryParam: String?, position: Int, cacheKey: String?)
    fun loadCourseImageDescription(queryParam: String?, position: Int, cacheKey: String?)
    fun loadInlineVideo(queryParam: String?, position: Int, cacheKey: String?)
    fun loadStats(queryParam: String?, position: Int, cacheKey: String?)
    fun loadWebView(queryParam: String?, position: Int, cacheKey: String?)
    fun loadListingWithoutFilter(queryParam: String?, position: Int, cacheKey: String?)
    fun loadCarouselWithTextThree(queryParam: String?, position: Int, cacheKey: String?)
    fun loadShare(queryParam: String?, position: Int, cacheKey: String?)
    fun loadEmptyResource(queryParam: String?, position: Int, cacheKey: String?)
    fun loadDynamicSchedule(queryParam: String?, position: Int, cacheKey: String?)
    fun loadListingVideos(queryParam: String?, position: Int, cacheKey: String?)
    fun loadShareAppNew(queryParam: String?, position: Int, cacheKey: String?)
    fun loadBannerCarousel(queryParam: String?, position: Int, cacheKey: String?)
    fun loadGamesListing(queryParam: String?, position: Int, cacheKey: String?)
    fun loadCourseImageCarouselNew(queryParam: String?, position: Int, cacheKey: String?)
    fun loadCourseListingFilterSort(queryParam: String?, position: Int, cacheKey: String?)
    fun loadLiveClassesNew(queryParam: String?, position: Int, cacheKey: String?)
    /**
     * Unlike the named loaders, this one takes the card type as a nullable string, so the type is
     * chosen at the call rather than by the method name.
     */
    fun loadDynamicCardCommon(type: String?, queryParam: String?, position: Int, cacheKey: String?)
    fun getVersion(): Int
    /**
     * Both arguments are nullable, so implementations must cope with a missing Bundle and a
     * missing feature type.
     */
    fun restoreRequest(bundle: Bundle?, featureType: String?)
    fun fetchHomeCards(query: String)
    fun fetchDeeplinkCards(item: DeeplinkModel?, subCategoryModel: SubCategoryModel?, position: Int)
    /**
     * Returns Unit, so the ItemYourScheduleCardResponseModel reaches the caller only through
     * callback; when that runs is up to implementers.
     */
    fun fetchItemYourSchedule(query: String, callback: (ItemYourScheduleCardResponseModel) -> Unit)
    fun fetchSafetyNet(data: String?, variables: String?)
}
