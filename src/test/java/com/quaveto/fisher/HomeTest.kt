/*
 * Drives the home screen under Robolectric, checking what a logged-in member sees and which
 * screens each tap opens. home() builds a fully started MainActivity_ with a chosen permission
 * answer and a simulated location. texts() and row() read rows and find them by their visible
 * text. When a test starts another screen, it takes the Intent from the shadow and builds the
 * target activity from it, so the extras are checked as they arrive.
 */
package com.quaveto.fisher

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.quaveto.fisher.app.Constants
import com.quaveto.fisher.net.ApiWrapper
import com.quaveto.fisher.ui.activity.MainActivity_
import com.quaveto.fisher.ui.activity.NotificationActivity_
import com.quaveto.fisher.ui.activity.WebViewActivity_
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * A 900 dp tall screen lets the whole home list fit, so all of its rows exist as views for texts()
 * and row().
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class HomeTest : ServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The home screen of a logged-in member, once its tiles show; near 舟山 unless told otherwise. */
    private fun home(locate: Boolean = true, where: Location? = Location("gps").apply { latitude = 29.99; longitude = 122.2 }): MainActivity_ {
        saveMember()
        // The grant or denial and the location are set before the activity is built, because the
        // screen asks for its location as soon as it starts. With where = null nothing is
        // simulated, so no provider has a last reading.
        if (locate) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        else shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        where?.let { shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(it) }
        val activity = Robolectric.buildActivity(MainActivity_::class.java).setup().get()
        // 服务查询 is the last tile, so once it shows, the home data has arrived.
        waitFor { texts(activity.window.decorView).contains("服务查询") }
        return activity
    }

    /**
     * Collects text depth-first in child order, skipping invisible or gone views along with
     * everything under them. Any TextView subclass counts.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row (the clickable root) that shows text. */
    private fun row(parent: View, text: String): View =
        ArrayList<View>().also { parent.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single().parent as View

    @Test
    fun homeShowsBannerTilesUnreadCountAndCity() {
        val activity = home()
        // The city comes from reverse-geocoding, which can answer after the tiles already show, so
        // the test waits for it separately.
        waitFor { activity.locationTextView.text.toString() == "舟山市" }
        val list = activity.findViewById<View>(R.id.recyclerView)
        // The order is checked as well, so a moved header, tile or the unread count 3 fails the
        // test.
        assertEquals(listOf("会员服务", "个人信息", "保单信息", "3", "信息栏", "信息服务", "保险知识", "政策法规", "服务查询"), texts(list))
        mapOf("个人信息" to R.drawable.ic_pi, "保单信息" to R.drawable.ic_query, "信息栏" to R.drawable.ic_notification,
            "保险知识" to R.drawable.ic_func_knowledge, "政策法规" to R.drawable.ic_func_policy, "服务查询" to R.drawable.ic_func_service
        ).forEach { (title, icon) ->
            val drawable = row(list, title).findViewById<ImageView>(R.id.iconImageView).drawable as BitmapDrawable
            // The title is the failure message, so a mismatch names the tile whose icon is wrong.
            assertEquals(title, icon, shadowOf(drawable).createdFromResId)
        }
        assertEquals(3, (activity.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)
    }

    @Test
    fun locationFailuresShowTheirMessage() {
        // The permission is granted but there is no reading, so lastKnownLocation gives null and
        // the screen shows 无法获取当前位置.
        home(where = null)
        waitFor { ShadowToast.getTextOfLatestToast() == "无法获取当前位置" }
        val activity = home(locate = false)
        // After denyPermissions the screen asks for the permission again. The test answers with
        // PERMISSION_DENIED, which ends geocodeLocation with 未获得定位权限.
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor { ShadowToast.getTextOfLatestToast() == "未获得定位权限" }
    }

    /** Clicks the banner page at position, once the pager has laid it out. */
    private fun clickBanner(activity: MainActivity_, position: Int) {
        val pager = activity.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        pager.setCurrentItem(position, false)
        // The page on screen is the child whose left edge equals the pager's scroll offset. Before
        // layout the width is 0 and every left is 0, so the width check prevents an early wrong
        // match.
        val page = { (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { pager.width > 0 && it.left == pager.scrollX } }
        waitFor { page() != null }
        page()!!.performClick()
    }

    @Test
    fun bannerOpensItsContentAndBlankContentDoesNothing() {
        val activity = home()
        // The banner at position 2 has blank content, so clicking it must start nothing.
        clickBanner(activity, 2)
        assertNull(shadowOf(activity).nextStartedActivity)
        clickBanner(activity, 1)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity_::class.java.name, intent.component?.className)
        // The caught Intent is replayed into a new WebViewActivity_, which shows that the title
        // and content extras travel with it.
        val web = Robolectric.buildActivity(WebViewActivity_::class.java, intent).setup().get()
        assertEquals("安全生产月", web.title.toString())
        assertEquals("<p>出海前请检查救生衣、救生筏及通讯设备。</p>", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
    }

    /** Opens the hotline dialog, checks its text, presses 拨打 and returns what was started. */
    private fun call(activity: MainActivity_, answer: Int? = null): Intent {
        // With answer null, CALL_PHONE is settled before the click. With a value, the screen must
        // ask for the permission, and that answer is fed back.
        activity.findViewById<View>(R.id.callImageView).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.call_info, Constants.hotLine), dialog.findViewById<TextView>(R.id.info).text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        if (answer != null) {
            // Robolectric records requestPermissions as a started Intent. nextStartedActivity also
            // removes it, which leaves the call Intent next in line.
            waitFor { shadowOf(activity).nextStartedActivity?.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
            val asked = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(answer))
        }
        // peek waits without consuming, so nextStartedActivity below returns that same Intent.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun hotlineCallsWithThePermissionAndDialsWithout() {
        val activity = home()
        // With the permission granted, ACTION_CALL to the hotline starts directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val called = call(activity)
        assertEquals(Intent.ACTION_CALL to "tel:${Constants.hotLine}", called.action to called.dataString)
        // With the permission denied and refused again at the prompt, the screen falls back to
        // ACTION_DIAL.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE)
        val dialled = call(activity, PackageManager.PERMISSION_DENIED)
        assertEquals(Intent.ACTION_DIAL to "tel:${Constants.hotLine}", dialled.action to dialled.dataString)
    }

    @Test
    fun newsTileOpensItsListAndItemsTheirContent() {
        val activity = home()
        row(activity.findViewById(R.id.recyclerView), "保险知识").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NotificationActivity_::class.java.name, intent.component?.className)
        val news = Robolectric.buildActivity(NotificationActivity_::class.java, intent).setup().get()
        val list = news.findViewById<View>(R.id.recyclerView)
        assertEquals(listOf("什么是渔船全损互保", "出险后如何报案", "互保费如何计算"), texts(list))
        // Nothing may open for this item, while the next item opens a WebViewActivity_ carrying
        // its HTML.
        row(list, "互保费如何计算").performClick()
        assertNull(shadowOf(news).nextStartedActivity)
        row(list, "出险后如何报案").performClick()
        val item = shadowOf(news).nextStartedActivity
        assertEquals(WebViewActivity_::class.java.name, item.component?.className)
        assertEquals("<p>出险后请在24小时内拨打协会报案电话，并保护好现场。</p>", item.getStringExtra("content"))
    }

    @Test
    fun newsListIsChosenByTitle() {
        // The home data is fetched directly and passed as the home_info extra, so each case checks
        // only how the title picks a list.
        val info = ApiWrapper.homeInfo("1001").blockingFirst().data
        // Each title maps to the first item it should show. 政策法规 and 服务查询 pick their own lists,
        // and an unknown title such as 其他 falls back to the 保险知识 list.
        mapOf("政策法规" to "渔业互保财政补贴政策解读", "服务查询" to "各办事处联系方式", "其他" to "什么是渔船全损互保").forEach { (title, first) ->
            val intent = Intent(app, NotificationActivity_::class.java).putExtra("title", title).putExtra("home_info", info)
            val news = Robolectric.buildActivity(NotificationActivity_::class.java, intent).setup().get()
            assertEquals(title, first, texts(news.findViewById(R.id.recyclerView)).first())
        }
    }
}
