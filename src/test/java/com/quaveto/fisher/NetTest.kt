/*
 * Checks the network layer's logging and headers. Before each test, a Logger adapter collects
 * every message Logger prints into logged. One test also hooks the java.util.logging logger named
 * after OkHttpClient to catch the plain request lines. The header test needs no server: a second
 * interceptor answers in place of the network.
 */
package com.quaveto.fisher

import com.orhanobut.logger.LogAdapter
import com.orhanobut.logger.Logger
import com.quaveto.fisher.net.ApiWrapper
import com.quaveto.fisher.net.utils.HeaderInterceptor
import com.quaveto.fisher.net.utils.NetLogger
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.logging.Handler
import java.util.logging.LogRecord

@RunWith(RobolectricTestRunner::class)
class NetTest : ServerTest() {

    /**
     * A field of the test instance, so each test starts with an empty list.
     */
    private val logged = ArrayList<String>()

    @Before
    fun listen() {
        Logger.addLogAdapter(object : LogAdapter {
            override fun isLoggable(priority: Int, tag: String?) = true
            override fun log(priority: Int, tag: String?, message: String) { logged.add(message) }
        })
    }

    @Test
    fun apiCallSendsConnectionCloseAndLogsItsJsonAnswer() {
        val plain = ArrayList<String>()
        // Plain request lines such as "Connection: close" are expected on this java.util.logging
        // logger, not on Logger.
        val okhttpLog = java.util.logging.Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { plain.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        // Removed in finally so the handler does not outlive the test, even when the call throws.
        okhttpLog.addHandler(handler)
        try {
            assertEquals(3, ApiWrapper.homeInfo("1001").blockingFirst().data.unread_count)
        } finally {
            okhttpLog.removeHandler(handler)
        }
        // single() requires exactly one message to have reached Logger: the JSON answer, whose
        // unread_count matches the parsed model.
        assertEquals(3, JSONObject(logged.single()).getJSONObject("data").getInt("unread_count"))
        assertTrue(plain.toString(), plain.contains("Connection: close"))
    }

    @Test
    fun netLoggerSendsOnlyJsonToLogger() {
        // Of a JSON array, broken JSON and a request line, only the array may reach Logger.
        listOf("[{\"id\":1}]", "{broken", "--> GET http://127.0.0.1/").forEach { NetLogger().log(it) }
        assertEquals(1, logged.size)
        assertEquals(1, org.json.JSONArray(logged[0]).getJSONObject(0).getInt("id"))
    }

    @Test
    fun headerInterceptorKeepsTheRequestHeaders() {
        var seen: Request? = null
        // The second interceptor stands in for the network. It records the request as
        // HeaderInterceptor left it and answers 200 with an empty body, so no connection is
        // opened.
        val client = OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).addInterceptor { chain ->
            seen = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "")).build()
        }.build()
        client.newCall(Request.Builder().url("http://127.0.0.1/").header("Accept", "application/json").build()).execute()
        assertEquals("application/json", seen!!.header("Accept"))
        // HeaderInterceptor must add Connection: close while keeping the caller's Accept header.
        assertEquals("close", seen!!.header("Connection"))
    }
}
