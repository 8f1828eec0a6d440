package app.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /** Whether the device is connected to a network now. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
