/*
 * Supplies the SDK level and the Chrome and WebView versions, and builds the lower-cased string
 * maps that the WebEngage trackers send.
 */
package app.analytics.webengage.util

import android.content.Context
import android.os.Build
import app.client.core.ui.common.utils.isValid
import java.util.HashMap
import java.util.Locale

object WebEngageDeviceInfo {

    fun sdkVersion() = Build.VERSION.SDK_INT

    /**
     * getPackageInfo throws when the package is absent; that case or a null versionName gives an
     * empty string.
     */
    fun chromeVersion(context: Context): String = try {
        context.packageManager.getPackageInfo("com.android.chrome", 0)
            .versionName ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    fun webViewVersion(context: Context): String = try {
        context.packageManager.getPackageInfo("com.google.android.webview", 0)
            .versionName ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    // Keeps only entries with a valid string value, under lower-cased keys
    fun toLowerCaseStringMap(props: HashMap<String, Any>): HashMap<String, String> {
        val stringMap = HashMap<String, String>()
        for (prop in props) {
            // An entry whose toString throws is dropped, rather than the whole map failing.
            val value: String? = try {
                prop.value.toString()
            } catch (e: Exception) {
                null
            }

            if (value != null && value.isValid())
                // Keys that differ only in case, such as Foo and foo, collapse to one, with the
                // later one in HashMap order winning.
                stringMap[prop.key.lowercase(Locale.ROOT)] = value
        }
        return stringMap
    }
}
