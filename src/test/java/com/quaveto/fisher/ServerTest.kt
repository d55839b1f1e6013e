/*
 * Base class for tests that talk to the server. JUnit runs startServer before each test and
 * stopServer after it, and the base-URL property lives only between the two. Subclasses use
 * waitFor to pump the main looper until an asynchronous answer has been applied, and saveMember to
 * store the member the screens start from.
 */
package com.quaveto.fisher

import android.os.Looper
import com.quaveto.fisher.model.MemberModel
import com.quaveto.fisher.net.ApiWrapper
import com.quaveto.fisher.server.AssociationServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * Starts the server's stand-in on a free port for each test and points the app's base-URL
 * setting at it.
 */
abstract class ServerTest {

    lateinit var server: AssociationServer

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which port() reports for the URL.
        server = AssociationServer.start(0, "stubs/server/data.json")
        System.setProperty(ApiWrapper.BASE_URL_PROPERTY, "http://127.0.0.1:${server.port()}/")
    }

    @After
    fun stopServer() {
        server.stop()
        // Clearing the property keeps the next test from reaching a server that is already
        // stopped.
        System.clearProperty(ApiWrapper.BASE_URL_PROPERTY)
    }

    /**
     * Runs the main looper until the condition holds, while the io threads answer.
     */
    fun waitFor(condition: () -> Boolean) {
        // Ten seconds at most. Each pass runs the callbacks posted to the main thread, then sleeps
        // so the background threads can answer.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun saveMember(memberid: String = "1001", mobile: String = "13800000001") {
        // Only the id and mobile vary; the name and address are fixed, and the screens' tests
        // compare them.
        ApiWrapper.updateMember(MemberModel(memberid, "王海", mobile, "浙江省舟山市普陀区"))
    }
}
