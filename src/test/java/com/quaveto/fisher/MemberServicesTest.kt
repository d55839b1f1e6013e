/*
 * Drives the member's screens under Robolectric against the local server that ServerTest starts.
 * Most tests save a member, build the home activity and wait until its list has bound the tiles.
 * They then click a tile and build whichever activity that click recorded, using the recorded
 * intent so its extras carry over. Assertions read screens through rows, which forces a layout so
 * the RecyclerView has children, and texts, which flattens a view tree into its TextView strings
 * in tree order. Some tests instead build a screen from a hand-made intent, or check
 * Utils.statusString and MemberInsureModel's Parcel round trip with no UI at all.
 */
package com.quaveto.fisher

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Parcel
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quaveto.fisher.model.MemberInsureModel
import com.quaveto.fisher.model.NoticeModel
import com.quaveto.fisher.model.QuerySectionModel
import com.quaveto.fisher.net.ApiWrapper
import com.quaveto.fisher.ui.activity.DevelopingActivity_
import com.quaveto.fisher.ui.activity.MainActivity_
import com.quaveto.fisher.ui.activity.MeActivity_
import com.quaveto.fisher.ui.activity.NoticeActivity_
import com.quaveto.fisher.ui.activity.QueryResultActivity_
import com.quaveto.fisher.ui.activity.ResultDetailActivity_
import com.quaveto.fisher.ui.fragment.DevelpingFragment_
import com.quaveto.fisher.ui.fragment.MeFragment_
import com.quaveto.fisher.utils.Utils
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProgressDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Jobs 8 to 12 and 14: the member's services, each from the home screen's tile.
 */
@RunWith(RobolectricTestRunner::class)
class MemberServicesTest : ServerTest() {

    /**
     * Saves the member before building the home screen, so the screen finds it at startup. It then
     * waits until some row shows the "信息栏" tile, which means the home answer has been loaded and
     * bound. The default member is 1001, whose policies and notices come from the server's data
     * file; the empty case uses 1002.
     */
    private fun home(memberid: String = "1001", mobile: String = "13800000001"): Activity {
        saveMember(memberid, mobile)
        val home = Robolectric.buildActivity(MainActivity_::class.java).setup().get()
        waitFor { rows(home).any { texts(it).contains("信息栏") } }
        // the location permission's request, asked for by the home screen itself
        while (shadowOf(home).nextStartedActivity != null) {}
        return home
    }

    /** Lays the activity's list out and gives its rows. */
    private fun rows(activity: Activity): List<View> {
        // Robolectric does no layout of its own. Measuring and laying the list out with exact
        // 480×1600 specs makes it create child views, but only for the rows that fit, not for the
        // whole adapter.
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Depth-first with the parent ahead of its children, so texts returns strings in the order the
     * tree holds them.
     */
    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf()

    private fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    /** Clicks the view and gives the screen it starts, built. */
    private fun <T : Activity> open(from: Activity, click: View, cls: Class<T>): T {
        // The wait lets a screen that is started only after a request answers still be caught. The
        // peek leaves the intent queued; nextStartedActivity then takes it, and the class check
        // fails the test if a different screen was started.
        click.performClick()
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Takes the first laid-out row whose texts include the title and throws NoSuchElementException
     * if none does. It returns that row's rootView, the view the test clicks.
     */
    private fun tile(home: Activity, title: String): View =
            rows(home).first { texts(it).contains(title) }.findViewById(R.id.rootView)

    @Test
    fun personalInfoShowsTheSavedMember() {
        val home = home()
        val me = open(home, tile(home, "个人信息"), MeActivity_::class.java)
        val fragment = me.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        assertTrue(fragment is MeFragment_)
        // The fragment's TextViews in tree order must be exactly these four, each a label followed
        // by the saved member's value.
        assertEquals(listOf("会员编号：1001", "姓名：王海", "手机号：13800000001", "地址：浙江省舟山市普陀区"), texts(fragment!!.view!!))
    }

    @Test
    fun policiesAreSplitIntoNormalAndExpiredAndARowOpensItsDetail() {
        val home = home()
        val result = open(home, tile(home, "保单信息"), QueryResultActivity_::class.java)
        // Section headers and policies share one adapter list; the mapping reads the title of a
        // QuerySectionModel and the certificate number of a policy, so order and grouping are both
        // checked.
        assertEquals(listOf("正常保单", "ZS2024-000101", "ZS2024-000102", "ZS2024-000103", "过期保单", "ZS2019-000088", "ZS2020-000066"),
                result.adapter.getData().map { if (it is MemberInsureModel) it.certificateNo else (it as QuerySectionModel).title })
        // Row 0 is the "正常保单" header, so row 2 is the second normal policy, ZS2024-000102.
        assertTrue(texts(rows(result)[2]).containsAll(listOf("互保凭证印刷号:", "ZS2024-000102", "状态:", "正常")))
        val detail = open(result, rows(result)[2], ResultDetailActivity_::class.java)
        val lines = texts(detail.findViewById(R.id.containerLayout))
        // Lines are compared in full and in order. The amounts appear in Double's text form, so
        // 500000 shows as 500000.0.
        assertEquals(listOf("状态：正常", "办事处：舟山市渔业互保协会普陀办事处", "保单类别：渔民人身意外互保",
                "互保凭证印刷号：ZS2024-000102", "会员编号：1001", "会员名称：王海", "船名或单位：浙普渔12345",
                "受益人：李秀英", "签单日期：2024-03-01", "录入人：赵强", "经办人：李明", "负责人：张芳",
                "保险起期：2024-03-01", "保险止期：2099-12-31", "总保额(万元)：500000.0", "总保费(元)：1500.5",
                "财政补贴(元)：750.25", "实交保费(元)：750.25"), lines)
        assertEquals("保单详情", detail.title)
    }

    @Test
    fun noticesShowAndTheRedDotClears() {
        val home = home()
        // The red dot carries the unread count from the home answer, 3 for member 1001.
        val dot = tile(home, "信息栏").findViewById<TextView>(R.id.redDot)
        assertEquals(View.VISIBLE, dot.visibility)
        assertEquals("3", dot.text.toString())
        val notices = open(home, tile(home, "信息栏"), NoticeActivity_::class.java)
        // Notices arrive asynchronously, so the rows are read only once all three are bound.
        waitFor { rows(notices).size == 3 }
        assertEquals(listOf("您的渔船全损互保保单 ZS2024-000101 已生效。", "2024-01-02 09:30"), texts(rows(notices)[0]).take(2))
        // The tile is looked up again rather than reusing dot, and the test expects it hidden
        // after the notice screen has loaded.
        assertEquals(View.GONE, tile(home, "信息栏").findViewById<View>(R.id.redDot).visibility)
    }

    @Test
    fun aMemberWithNothingSeesTheEmptyTexts() {
        // Member 1002 has nothing in the server data.
        val home = home("1002", "13800000002")
        val result = open(home, tile(home, "保单信息"), QueryResultActivity_::class.java)
        // This is checked without waiting, so the policy screen must show its empty view during
        // setup; the notice screen below needs waitFor because it loads after setup.
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.emptyTextView).visibility)
        val notices = open(home, tile(home, "信息栏"), NoticeActivity_::class.java)
        waitFor { notices.findViewById<View>(R.id.emptyTextView).visibility == View.VISIBLE }
    }

    @Test
    fun failedPolicyAndNoticeRequestsShowTheirMessage() {
        val home = home()
        // The server stops only after the home screen has loaded, so it is the tile's request that
        // fails.
        server.stop()
        tile(home, "保单信息").performClick()
        // The error toast is expected to name the unreachable host, and the progress dialog must
        // already be dismissed.
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("127.0.0.1") == true }
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing)
        // Resetting the toast keeps the next wait from passing on the first failure's toast.
        ShadowToast.reset()
        // Built directly rather than from the tile, so this exercises the notice screen's own
        // request.
        Robolectric.buildActivity(NoticeActivity_::class.java).setup()
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("127.0.0.1") == true }
        // The failed policy request must not have started a result screen.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    /**
     * Simulates a right-to-left drag on the first row at its vertical centre, from x=400 to x=100.
     * It then clicks the parent of the "删除" text and returns the confirmation dialog, asserting
     * that it shows.
     */
    private fun swipeOpenDeleteMenu(notices: Activity): AlertDialog {
        waitFor { rows(notices).size == 3 }
        val row = rows(notices)[0]
        val list = notices.findViewById<RecyclerView>(R.id.recyclerView)
        val y = (row.top + row.bottom) / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 400f, y, 0))
        // Moves go in 20-pixel steps, with event times offset by 400−x so time rises with the
        // drag: x=380 is at +20 ms and x=100 at +300 ms. The up event comes at +400 ms.
        for (x in 380 downTo 100 step 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 400 - x, MotionEvent.ACTION_MOVE, x.toFloat(), y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, 100f, y, 0))
        // The row is fetched again after the swipe so the search sees the menu that is now
        // revealed.
        val menuItem = views(rows(notices)[0]).first { it is TextView && it.text.toString() == "删除" }
        (menuItem.parent as View).performClick()
        return (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).also { assertTrue(it.isShowing) }
    }

    @Test
    fun swipeDeleteConfirmedRemovesTheNoticeAndCancelKeepsIt() {
        val home = home()
        val notices = open(home, tile(home, "信息栏"), NoticeActivity_::class.java)
        val cancel = swipeOpenDeleteMenu(notices)
        assertEquals("确定要删除这条消息吗？", shadowOf(cancel).message.toString())
        // Cancelling must leave all three rows.
        cancel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(3, rows(notices).size)
        // A second swipe opens a new dialog; confirming it removes the first notice.
        swipeOpenDeleteMenu(notices).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { notices.adapter.getData().map { (it as NoticeModel).noticeId } == listOf("502", "503") }
        // Asks the server again, blocking, so the deletion is checked where it is stored as well
        // as in the adapter.
        waitFor { ApiWrapper.getNotice().blockingFirst().data.map { it.noticeId } == listOf("502", "503") }
    }

    @Test
    fun developingScreenShowsItsTitleAndFragment() {
        // The "title" extra becomes the action bar's title.
        val intent = Intent(RuntimeEnvironment.getApplication(), DevelopingActivity_::class.java).putExtra("title", "渔船管理")
        val screen = Robolectric.buildActivity(DevelopingActivity_::class.java, intent).setup().get()
        assertEquals("渔船管理", screen.supportActionBar?.title)
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        assertTrue(fragment is DevelpingFragment_)
        assertEquals(listOf("该功能正在开发中，敬请期待"), texts(fragment!!.view!!))
    }

    @Test
    fun endDatesOfTodayOrUnreadableCountAsNormal() {
        // Three end dates: today, "长期" (not a date) and one long past. certificateNo repeats the
        // end date so each policy can be told apart.
        val docs = arrayListOf(SimpleDateFormat("yyyy-MM-dd").format(Date()), "长期", "2000-01-01")
                .map { end -> MemberInsureModel().apply { insureEndDate = end; certificateNo = end } }
        // Passing the policies as the "docs" extra builds the result screen with no server call.
        val intent = Intent(RuntimeEnvironment.getApplication(), QueryResultActivity_::class.java).putParcelableArrayListExtra("docs", ArrayList(docs))
        val result = Robolectric.buildActivity(QueryResultActivity_::class.java, intent).setup().get()
        // Expected: today's date and the unreadable date group as normal, and only the past date
        // as expired.
        assertEquals(listOf(QuerySectionModel("正常保单"), docs[0], docs[1], QuerySectionModel("过期保单"), docs[2]),
                result.adapter.getData())
    }

    @Test
    fun statusCodesHaveTheirNames() {
        // The codes map in order to these names; 0 and 50 are not in the table and give an empty
        // string.
        assertEquals(listOf("注销", "录入中", "待修改", "待核保", "待打印", "已退保", "正常", "", ""),
                listOf(-10, 10, 20, 30, 40, 55, 60, 0, 50).map { Utils.statusString(it) })
    }

    @Test
    fun policyKeepsEveryFieldThroughAParcel() {
        // Every field gets a distinct value, so a field written or read out of order shows up as a
        // mismatch.
        val doc = MemberInsureModel().apply {
            insuranceType = "a"; certificateNo = "b"; memberId = 7; memberName = "c"; boatNameOrUnit = "d"
            beneficiary = "e"; insureBeginDate = "f"; insureEndDate = "g"; totalInsureWorth = 1.5; totalInsureFee = 2.5
            totalFinanceSubsidy = 3.5; factHandInsureFee = 4.5; handle = "h"; charge = "i"; enterPerson = "j"
            enterDate = "k"; insureMainState = 60; handleOrgan = "l"
        }
        val parcel = Parcel.obtain()
        doc.writeToParcel(parcel, 0)
        // Writing leaves the position at the end; it must go back to 0 before the CREATOR reads.
        parcel.setDataPosition(0)
        val copy = MemberInsureModel.CREATOR.createFromParcel(parcel)
        val fields = { m: MemberInsureModel -> listOf(m.insuranceType, m.certificateNo, m.memberId, m.memberName, m.boatNameOrUnit,
                m.beneficiary, m.insureBeginDate, m.insureEndDate, m.totalInsureWorth, m.totalInsureFee, m.totalFinanceSubsidy,
                m.factHandInsureFee, m.handle, m.charge, m.enterPerson, m.enterDate, m.insureMainState, m.handleOrgan) }
        assertEquals(fields(doc), fields(copy))
    }
}
