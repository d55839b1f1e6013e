/*
 * Walks the login screen through the code request and its countdown, the login button's checks and
 * a successful login, and logout from home. It then checks the input rules and checkMsgCode on
 * their own. open() records each controller so closeScreens can destroy it, and tap() clicks,
 * waits for the expected toast and checks the screen stayed open.
 */
package com.quaveto.fisher

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quaveto.fisher.app.isMobileTelephoneNumber
import com.quaveto.fisher.app.isNotNullNorBlankObservable
import com.quaveto.fisher.net.ApiWrapper
import com.quaveto.fisher.ui.activity.LoginActivity_
import com.quaveto.fisher.ui.activity.MainActivity_
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Jobs 2, 3 and 7 as a new user runs them, then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : ServerTest() {

    /**
     * A mobile the server knows as a member; logging in with it saves member id 1001.
     */
    private val mobile = "13800000001"
    private val opened = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(screen: Class<T>): T = Robolectric.buildActivity(screen).setup().also { opened += it }.get()

    /** Destroyed as on a phone, so no timer or request of theirs outlives the test. */
    @After
    fun closeScreens() {
        opened.forEach { it.destroy() }
        // Undoes the scheduler override made in the countdown test, so later tests get real timers
        // again.
        RxJavaPlugins.reset()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.tap(id: Int, toast: String) {
        findViewById<View>(id).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == toast }
        assertFalse(isFinishing)
    }

    @Test
    fun smsCodeRefusesEmptyAndStrangerThenCountsDown() {
        val clock = TestScheduler()
        // The countdown moves only when the TestScheduler is advanced, so after() controls every
        // tick.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val login = open(LoginActivity_::class.java)
        login.tap(R.id.fetchCodeTextView, "请输入手机号")
        login.type(R.id.accountEditText, "13900000009")
        // This number passes the mobile rule, so the refusal here comes from the server.
        login.tap(R.id.fetchCodeTextView, "该手机号不是会员")
        login.type(R.id.accountEditText, mobile)
        login.tap(R.id.fetchCodeTextView, "获取成功")
        assertTrue(server.codeFor(mobile)!!.matches(Regex("\\d{6}")))

        val link = login.findViewById<TextView>(R.id.fetchCodeTextView)
        fun after(seconds: Long) {
            clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
            // Idling the main looper runs the text updates that the ticks posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Timeline: at 1 s the link reads 30, at 31 s it reads 0, and at 32 s it is restored and
        // enabled again.
        after(1)
        assertEquals("30 秒后重试", link.text.toString())
        assertFalse(link.isEnabled)
        after(30)
        assertEquals("0 秒后重试", link.text.toString())
        after(1)
        assertEquals("获取验证码", link.text.toString())
        assertTrue(link.isEnabled)
    }

    @Test
    fun logInRefusesEachBadInputThenOpensHome() {
        // The code is requested directly, so the real one is known before the screen is used.
        ApiWrapper.sendMsgCode(mobile).blockingGet()
        val code = server.codeFor(mobile)!!
        val login = open(LoginActivity_::class.java)
        login.tap(R.id.loginButton, "请输入手机号")
        // Ten digits: present but not a valid mobile, so the second message appears.
        login.type(R.id.accountEditText, "1380000000")
        login.tap(R.id.loginButton, "请输入正确的手机号")
        login.type(R.id.accountEditText, mobile)
        login.tap(R.id.loginButton, "请输入短信验证码")
        // Chooses a code certain to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        login.type(R.id.codeEditText, if (code == "000000") "111111" else "000000")
        login.tap(R.id.loginButton, "验证码错误")
        assertNull(ApiWrapper.member)

        login.type(R.id.codeEditText, code)
        // tap() is not used here because it asserts the screen stays open, and a successful login
        // finishes it.
        login.findViewById<View>(R.id.loginButton).performClick()
        waitFor { login.isFinishing }
        assertEquals("1001", ApiWrapper.member?.memberid)
        assertEquals(MainActivity_::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
    }

    @Test
    fun exitClearsMemberAndOpensLogin() {
        saveMember()
        val home = open(MainActivity_::class.java)
        // The member is cleared and LoginActivity_ started within the click itself, so no wait is
        // needed.
        home.findViewById<View>(R.id.exitButton).performClick()
        assertNull(ApiWrapper.member)
        assertEquals(LoginActivity_::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertTrue(home.isFinishing)
    }

    // ---- the rules ----

    private fun field(text: String) = EditText(RuntimeEnvironment.getApplication()).apply { setText(text) }

    @Test
    fun mobileNumberRule() {
        listOf("13800000001", "19912345678").forEach {
            field(it).isMobileTelephoneNumber("错").test().assertValue(it)
        }
        // These fail with the given message: empty, second digit 2, ten and twelve digits, a
        // letter, and a +86 prefix.
        listOf("", "12800000001", "1380000000", "138000000012", "1380000000a", "+8613800000001").forEach {
            field(it).isMobileTelephoneNumber("错").test().assertError { e -> e.message == "错" }
        }
    }

    @Test
    fun notBlankRule() {
        field("x").isNotNullNorBlankObservable("空").test().assertValue("x")
        field("  ").isNotNullNorBlankObservable("空").test().assertError { it.message == "空" }
    }

    @Test
    fun checkMsgCodeTurnsRefusalIntoServerMessage() {
        // Before any code is sent the server refuses, and checkMsgCode turns the reply's msg into
        // the error.
        ApiWrapper.checkMsgCode(mobile, "x").test().await().assertError { it.message == "验证码错误" }
        ApiWrapper.sendMsgCode(mobile).blockingGet()
        val member = ApiWrapper.checkMsgCode(mobile, server.codeFor(mobile)!!).blockingGet().data
        assertEquals("王海", member.membername)
    }
}
