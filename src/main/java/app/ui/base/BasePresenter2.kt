package app.ui.base

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter.GENERIC_ERROR
import co.valmera.app.ui.base.ErrorHandler
import javax.inject.Inject

/**
 * The error side of a view model: the errors of its calls, for its screen to show, and the retry
 * the screen asks for, handed back to the attached view model with the same Bundle and tag.
 */
class BasePresenter2 @Inject constructor(val application: Application) : ViewModel(), ErrorHandler {

    /** A failed call: what to show, and what its retry takes back. */
    class Failure(val message: String, val bundle: Bundle?, val apiTag: String?)

    private var handler: ErrorHandler? = null
    private val mutableFailures = MutableLiveData<Failure>()
    val failures: LiveData<Failure> = mutableFailures

    fun attach(handler: ErrorHandler) {
        this.handler = handler
    }

    fun attachErrorHandler(handler: ErrorHandler) = attach(handler)

    override fun showApiError(retrofitException: RetrofitException?, bundle: Bundle?, apiName: String?) {
        mutableFailures.postValue(Failure(retrofitException?.errorMessage ?: GENERIC_ERROR, bundle, apiName))
    }

    override fun onRestore(bundle: Bundle?, apiName: String?) {
        handler?.onRestore(bundle, apiName)
    }

    /** Runs the failed call again. */
    fun retry(failure: Failure) = onRestore(failure.bundle, failure.apiTag)
}
