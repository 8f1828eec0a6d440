package co.valmera.app.ui.base

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException

/**
 * Receives the errors of a view model's calls and the Bundle and tag that its retry replays.
 */
interface ErrorHandler {
    fun onRetrofitError(retrofitException: RetrofitException?, bundle: Bundle?, apiName: String?) =
        showApiError(retrofitException, bundle, apiName)

    fun showApiError(retrofitException: RetrofitException?, bundle: Bundle?, apiName: String?) {}

    fun onBundleEvent(bundle: Bundle?, apiName: String?) = onRestore(bundle, apiName)

    fun onRestore(bundle: Bundle?, apiName: String?) {}
}
