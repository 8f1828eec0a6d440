package app.main.core.ui.base

import co.valmera.app.data.network.retrofit.RetrofitException

/**
 * The error a [Resource] carries when a call failed; its info is the call's [RetrofitException].
 */
class ApiException(val retrofitException: RetrofitException?) : Exception(retrofitException) {
    /**
     * The same object as retrofitException; null when none was given.
     */
    fun getErrorInfo(): RetrofitException? = retrofitException
}
