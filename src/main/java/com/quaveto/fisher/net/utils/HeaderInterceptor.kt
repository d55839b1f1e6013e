/*
 * Adds a Connection: close header to every request passing through this OkHttp interceptor, so the
 * server is asked to close the connection after each response rather than keep it open.
 */
package com.quaveto.fisher.net.utils

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain?): Response {

        val original = chain?.request()
        val request = original
                ?.newBuilder()
                ?.headers(original?.headers()
                        ?.newBuilder()
                        ?.add("Connection", "close")
                        ?.build()
                )
                ?.build()



        return if (request != null) {
            chain?.proceed(request) ?: Response.Builder().build()
        } else Response.Builder().build()

    }
}
