/*
 * Turns deeplink payloads into model objects. Two helpers read JSON with Gson, and one reads a
 * comma-separated screen,param,param string. Each catches any exception, logs it through
 * DurationUtils.logException and returns null instead of throwing.
 */
package app.content.web

import android.net.Uri
import app.utils.DurationUtils
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import com.google.gson.Gson

fun parseDeeplink(json: String?): DeeplinkModel? {
    return try {
        Gson().fromJson(json, DeeplinkModel::class.java)
    } catch (e: Exception) {
        DurationUtils.logException(e)
        null
    }
}

fun parseContentBaseModel(json: String?): ContentBaseModel? {
    return try {
        Gson().fromJson(json, ContentBaseModel::class.java)
    } catch (e: Exception) {
        DurationUtils.logException(e)
        null
    }
}

fun parseDeeplinkCsv(csvAction: String?): DeeplinkModel? {
    return try {
        // A null input short-circuits to a null list, which the next line turns into a null
        // result.
        val list = csvAction?.split(",")?.toTypedArray()
        if (list.isNullOrEmpty()) return null
        val deeplinkModel = DeeplinkModel()
        // The field count picks the shape, e.g. "course,a%20b" gives screen "course" and paramOne
        // "a b"; four or more fields return null.
        when (list.size) {
            1 -> {
                list.let {
                    deeplinkModel.screen = it[0]
                }
                return deeplinkModel
            }
            2 -> {
                list.let {
                    deeplinkModel.screen = it[0]
                    deeplinkModel.paramOne = Uri.decode(it[1])
                }
                return deeplinkModel
            }
            // Unlike the two-field case, the parameters here are stored without URI decoding.
            3 -> {
                list.let {
                    deeplinkModel.screen = it[0]
                    deeplinkModel.paramOne = it[1]
                    deeplinkModel.paramTwo = it[2]
                }
                return deeplinkModel
            }
            else -> {
                return null
            }
        }


    } catch (e: Exception) {
        DurationUtils.logException(e)
        null
    }
}
