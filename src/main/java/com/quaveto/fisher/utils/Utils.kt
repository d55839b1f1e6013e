/*
 * Stateless Android helpers for calling the hotline or any number, converting between dp and
 * pixels, parsing dates, reading screen width and turning status codes into labels. callTelephone
 * either hands off to directlyCall at once or only after the user confirms in a dialog.
 * directlyCall asks for CALL_PHONE at runtime and picks the call intent from the answer.
 */
package com.quaveto.fisher.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.quaveto.fisher.R
import com.quaveto.fisher.app.Constants
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object Utils {
    /**
     * 直接拨打
     * @param number 电话
     */
    fun directlyCall(activity: Activity, number: String) {
        val rxPermissions = RxPermissions(activity)
        rxPermissions.request(android.Manifest.permission.CALL_PHONE)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { granted: Boolean ->
                val intent: Intent = if (granted) {
                    // With permission granted, ACTION_CALL places the call immediately.
                    Intent(Intent.ACTION_CALL, Uri.parse("tel:$number"))
                } else {
                    // Without permission, ACTION_DIAL only opens the dialer with the number filled
                    // in, so the user still has to press call.
                    val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
                    dialIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    dialIntent
                }
                activity.startActivity(intent)
            }
    }

    /**
     * 拨打热线
     * @param needToConfirm 是否需要弹窗确认
     */
    fun callTelephone(activity: Activity, needToConfirm: Boolean = true) {
        if (!needToConfirm) {
            directlyCall(activity, Constants.hotLine)
        } else {
            val dialogView =
                LayoutInflater.from(activity).inflate(R.layout.view_call_phone, null)
            val info = dialogView.findViewById<TextView>(R.id.info)
            val infoStr: String = activity.resources.getString(R.string.call_info)
            // The call_info resource is used as a format string, with the hotline number
            // substituted into it.
            info.text = String.format(infoStr, Constants.hotLine)
            AlertDialog.Builder(activity)
                .setView(dialogView)
                .setPositiveButton("拨打") { _, _ ->
                    directlyCall(
                        activity,
                        Constants.hotLine
                    )
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    fun dip2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (dipValue * scale + 0.5f).toInt()
    }

    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Same rounding in reverse, e.g. 28px at density 2.75 gives about 10.18 + 0.5, truncated
        // to 10.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 日期字符串转时间
     *
     * @param dateString 日期
     * @return 时间
     */
    fun dateFromString(dateString: String): Date? {
        // The pattern yyyy-MM-dd is parsed with the default locale and time zone.
        val format = SimpleDateFormat("yyyy-MM-dd")
        var date: Date? = null
        try {
            date = format.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Null means the string could not be parsed; the error is only printed.
        return date
    }

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // Width in pixels of the default display.
        return display.width
    }

    /**
     * 状态码转换成状态string
     */
    fun statusString(statusCode: Int): String {
        // Codes not listed here, such as 0 or 50, yield an empty string.
        return when (statusCode) {
            -10 -> "注销"
            10 -> "录入中"
            20 -> "待修改"
            30 -> "待核保"
            40 -> "待打印"
            55 -> "已退保"
            60 -> "正常"
            else -> ""
        }
    }
}
