package app.main.core.ui.grow.posters.list.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.main.core.ui.base.ApiException
import app.main.core.ui.base.Resource
import app.utils.rx.SchedulerProvider
import co.valmera.app.data.model.grow.common.MarketingFilterTag
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * The posters gallery: the filter tags (poster categories), then the chosen tag's posters a page
 * at a time. Each result is posted as loading, then success or error.
 */
class PostersViewModelV2 @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    private val filterTags = MutableLiveData<Resource<Any?>>()
    private val posters = MutableLiveData<Resource<Any?>>()
    val filterTagsLiveData: LiveData<Resource<Any?>> get() = filterTags
    val postersLiveData: LiveData<Resource<Any?>> get() = posters

    var selectedTag: MarketingFilterTag? = null
    /**
     * Set when a page request starts and cleared on either result.
     */
    var isLoading = false
        private set

    /** The next page's offset; a page shorter than PAGE_SIZE was the last. */
    private var offset = 0
    /**
     * Pages of 10, 10 and 4 give offset 24 and end with morePages false. A last page of exactly 10
     * needs one more request that comes back empty.
     */
    private var morePages = true
    private var pageRequest: Disposable? = null

    fun hasMorePages(): Boolean = morePages

    fun loadFilterTags() {
        filterTags.value = Resource.loading()
        compositeDisposable.add(dataManager.getPosterTagFilters(dataManager.accessToken)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ filterTags.value = Resource.success(it) }, { filterTags.value = Resource.error(apiError(it)) }))
    }

    /** With clear, the first page of the category, replacing a page still loading; else the next page. */
    fun loadPosters(categoryId: Int, clear: Boolean) {
        if (clear) {
            // CompositeDisposable.remove also disposes, so an older page cannot arrive after the
            // reset.
            pageRequest?.let(compositeDisposable::remove)
            offset = 0
            morePages = true
        }
        isLoading = true
        posters.value = Resource.loading()
        pageRequest = dataManager.getPosters(dataManager.accessToken, categoryId, PAGE_SIZE, offset)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ model ->
                isLoading = false
                // A null model or null data counts as an empty page: offset stays the same and
                // morePages becomes false.
                val page = model?.data.orEmpty()
                offset += page.size
                morePages = page.size == PAGE_SIZE
                // Tells the observer whether to replace the shown posters or append to them.
                model?.toClear = clear
                posters.value = Resource.success(model)
            }, {
                isLoading = false
                posters.value = Resource.error(apiError(it))
            }).also { compositeDisposable.add(it) }
    }

    private fun apiError(error: Throwable) = ApiException(RetrofitException.from(error))

    /**
     * clear disposes every subscription but leaves the composite usable.
     */
    override fun onCleared() = compositeDisposable.clear()

    companion object {
        const val PAGE_SIZE = 10
    }
}
