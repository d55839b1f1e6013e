/*
 * Turns views into RxJava streams. Clicks become events, and an EditText's text becomes a one-shot
 * check that either emits the text or fails with the caller's message.
 */
package com.quaveto.fisher.app

import android.view.View
import android.widget.EditText
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable

/**
 * Eleven digits: a 1, then 3 to 9, then nine more. So 13800000001 passes, while 12800000001 and
 * +8613800000001 fail.
 */
private val mobileRegex = Regex("^1[3-9]\\d{9}$")

/**
 * 点击事件流
 */
fun View.clickObservable(): Observable<Any> = RxView.clicks(this)

/**
 * 输入不为空时发出输入内容，否则以带 message 的错误结束
 */
fun EditText.isNotNullNorBlankObservable(message: String): Observable<String> =
        checkedText(message) { it.isNotBlank() }

/**
 * 输入为手机号时发出输入内容，否则以带 message 的错误结束
 */
fun EditText.isMobileTelephoneNumber(message: String): Observable<String> =
        checkedText(message) { mobileRegex.matches(it) }

/**
 * fromCallable reads the text when subscribed, not when called, so every subscription checks the
 * current input. Null text is checked as an empty string.
 */
private fun EditText.checkedText(message: String, valid: (String) -> Boolean): Observable<String> =
        Observable.fromCallable {
            val input = text?.toString() ?: ""
            if (!valid(input)) throw IllegalArgumentException(message)
            input
        }
