/*
 * Checks where the login activity leaves the user. With no member saved, it stays and shows its
 * account and code fields. With a member saved through ApiWrapper.updateMember, it starts
 * MainActivity_ and finishes itself. Neither test starts a server.
 */
package com.quaveto.fisher

import android.widget.EditText
import com.quaveto.fisher.model.MemberModel
import com.quaveto.fisher.net.ApiWrapper
import com.quaveto.fisher.ui.activity.LoginActivity_
import com.quaveto.fisher.ui.activity.MainActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun loginScreenOpensWithItsFields() {
        val activity = Robolectric.buildActivity(LoginActivity_::class.java).setup().get()
        assertNotNull(activity.findViewById<EditText>(R.id.accountEditText))
        assertNotNull(activity.findViewById<EditText>(R.id.codeEditText))
        assertEquals("获取验证码", activity.findViewById<android.widget.TextView>(R.id.fetchCodeTextView).text.toString())
        // No screen may be started when no member is saved.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun savedMemberOpensHomeInstead() {
        // Only the saved member decides the route; no request is needed before the redirect.
        ApiWrapper.updateMember(MemberModel("1001", "王海", "13800000001", "浙江省舟山市普陀区"))
        val activity = Robolectric.buildActivity(LoginActivity_::class.java).setup().get()
        assertEquals(MainActivity_::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The login activity must finish, so Back does not return to it.
        assertTrue(activity.isFinishing)
    }
}
