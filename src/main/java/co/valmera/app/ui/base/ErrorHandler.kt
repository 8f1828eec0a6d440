package co.valmera.app.ui.base

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException

/**
 * Receives the errors of a view model's calls and the Bundle and tag that its retry replays.
 */
interface ErrorHandler {
    fun onRetrofitError(retrofitException: RetrofitException?, bundle: Bundle?, str: String?) =
        showApiError(retrofitException, bundle, str)

    fun showApiError(retrofitException: RetrofitException?, bundle: Bundle?, apiName: String?) {}

    fun onBundleEvent(bundle: Bundle?, str: String?) = onRestore(bundle, str)

    fun onRestore(bundle: Bundle?, apiName: String?) {}
}
