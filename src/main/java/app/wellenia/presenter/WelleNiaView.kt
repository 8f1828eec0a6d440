/*
 * Declares what a home-screen view of dynamic cards must render, and extends MvpView. Besides the
 * loading state, progress, refresh and the whole card list, it has many show methods, each taking
 * the card's CardData and its Int position. showError takes the position alone.
 */
package app.wellenia.presenter

import app.ui.base.MvpView
import co.valmera.app.data.model.wellenia.cards.CardData
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The home screen of dynamic cards: the card list, and each card shown in its slot
 * (at newPosition when the server moved it) or marked failed.
 */
interface WelleNiaView : MvpView {
    /**
     * Takes no position, so it applies to the screen as a whole, unlike showError.
     */
    fun showLoadingState()
    /**
     * The list is nullable, so an implementation must handle null as well as an empty list.
     */
    fun showHomeCards(cards: ArrayList<WelleNiaModel>?)
    /**
     * Carries only a position, with no CardData and no error detail.
     */
    fun showError(position: Int)
    fun hideProgress()
    fun refreshWelleNia()
    /**
     * In every show method position is a required Int, while newPosition may be null.
     */
    fun showLiveClassesNew(data: CardData, position: Int, newPosition: Int?)
    fun showContentCarousel(data: CardData, position: Int, newPosition: Int?)
    fun showEzCred(data: CardData, position: Int, newPosition: Int?)
    fun showOnboarding(data: CardData, position: Int, newPosition: Int?)
    fun showWebView(data: CardData, position: Int, newPosition: Int?)
    fun showListingWithoutFilter(data: CardData, position: Int, newPosition: Int?)
    fun showCourseListing(data: CardData, position: Int, newPosition: Int?)
    fun showKycVideo(data: CardData, position: Int, newPosition: Int?)
    fun showShareCard(data: CardData, position: Int, newPosition: Int?)
    fun showFixed(data: CardData, position: Int, newPosition: Int?)
    fun showLiveClasses(data: CardData, position: Int, newPosition: Int?)
    fun showInfo(data: CardData, position: Int, newPosition: Int?)
    fun showInlineVideo(data: CardData, position: Int, newPosition: Int?)
    fun showFocusContent(data: CardData, position: Int, newPosition: Int?)
    fun showSimpleCta(data: CardData, position: Int, newPosition: Int?)
    fun showCarouselNew(data: CardData, position: Int, newPosition: Int?)
    fun showContinue(data: CardData, position: Int, newPosition: Int?)
    fun showCarouselEvents(data: CardData, position: Int, newPosition: Int?)
    fun showTextList(data: CardData, position: Int, newPosition: Int?)
    fun showStatsTiles(data: CardData, position: Int, newPosition: Int?)
    fun showFeaturedCard(data: CardData, position: Int, newPosition: Int?)
    fun showShare(data: CardData, position: Int, newPosition: Int?)
    fun showCarouselWithText(data: CardData, position: Int, newPosition: Int?)
    fun showStaggeredText(data: CardData, position: Int, newPosition: Int?)
    fun showPaymentCarousel(data: CardData, position: Int, newPosition: Int?)
    fun showActionCarousel(data: CardData, position: Int, newPosition: Int?)
    fun showGames(data: CardData, position: Int, newPosition: Int?)
    fun showCourseFeedback(data: CardData, position: Int, newPosition: Int?)
    fun showFeedback(data: CardData, position: Int, newPosition: Int?)
    fun showPurchaseCourse(data: CardData, position: Int, newPosition: Int?)
    /**
     * Its name parallels loadDynamicCardCommon, the one presenter loader that is keyed by a type
     * string.
     */
    fun showDynamicCardCommon(data: CardData, position: Int, newPosition: Int?)
    fun showDynamicSchedule(data: CardData, position: Int, newPosition: Int?)
    fun showEmptyResource(data: CardData, position: Int, newPosition: Int?)
    fun showStatsCard(data: CardData, position: Int, newPosition: Int?)
}
