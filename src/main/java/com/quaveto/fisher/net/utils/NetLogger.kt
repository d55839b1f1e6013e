/*
 * Sends each line from OkHttp's logging interceptor to the Logger library's JSON pretty printer
 * when the line parses as JSON, and to OkHttp's default logger otherwise.
 */
package com.quaveto.fisher.net.utils

import com.orhanobut.logger.Logger
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NetLogger : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        // The array check runs first, so a line that is a JSON object is parsed twice before it is
        // printed.
        if (isJsonArray(message) || isJsonObject(message)) {
            Logger.json(message)
        } else if (isXml(message)) {
            Logger.xml(message)
        } else {
            HttpLoggingInterceptor.Logger.DEFAULT.log(message)
        }
    }

    private fun isXml(input: String): Boolean {
        return false
    }

    /**
     * A line counts as JSON when building the object from the whole message throws no
     * JSONException.
     */
    private fun isJsonArray(input: String): Boolean {
        try {
            JSONArray(input)
        } catch (ex: JSONException) {
            return false
        }
        return true
    }

    private fun isJsonObject(input: String): Boolean {
        try {
            JSONObject(input)
        } catch (ex: JSONException) {
            return false
        }
        return true
    }
}
