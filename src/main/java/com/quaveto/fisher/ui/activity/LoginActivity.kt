/*
 * Runs a login screen that uses a phone number and an SMS code. When the views are bound,
 * initViews first opens MainActivity_ if api already holds a member. It then sets up two click
 * streams. The fetch-code text checks the number, calls api.sendMsgCode off the main thread and,
 * on success, starts a countdown on its own label. The login button checks the number and code,
 * calls api.checkMsgCode and stores the data with api.updateMember, and on success opens
 * MainActivity_ and finishes. All subscriptions are added to compositeDisposable.
 */
package com.quaveto.fisher.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.gyf.barlibrary.ImmersionBar
import com.quaveto.fisher.R
import com.quaveto.fisher.app.Constants
import com.quaveto.fisher.app.KKApplication_
import com.quaveto.fisher.app.clickObservable
import com.quaveto.fisher.app.isMobileTelephoneNumber
import com.quaveto.fisher.app.isNotNullNorBlankObservable

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_login)
open class LoginActivity : BaseActivity() {

    @ViewById(R.id.accountEditText)
    protected lateinit var accountEditText: EditText

    @ViewById(R.id.fetchCodeTextView)
    protected lateinit var fetchCodeTextView: TextView

    @ViewById(R.id.codeEditText)
    protected lateinit var codeEditText: EditText

    @ViewById(R.id.loginButton)
    protected lateinit var loginButton: Button

    /**
     * Countdown start in seconds: with one tick per second the label counts from 30 down to 0, and
     * it is enabled again on the tick where the value goes negative.
     */
    private val timer_interval = 30L

    /**
     * Kept so the countdown's own tick handler can dispose the subscription once the count passes
     * zero.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Read once when the activity is constructed.
     */
    private var sp = KKApplication_.getInstance().getSharedPreferences(Constants.sp_name, Context.MODE_PRIVATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Applied again on every resume: primary_dark status bar, light status-bar text, and
        // fitsSystemWindows.
        ImmersionBar.with(this).statusBarColor(R.color.primary_dark).statusBarDarkFont(false).fitsSystemWindows(true).init()
    }

    /**
     * 开始发送验证码计时器
     */
    private fun startMsgCodeTimer() {
        // interval emits 0, 1, 2 and so on, with the first value after one second, so subscribe
        // returns and timerDisposable is set before the first tick reads it.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Example: it=0 gives 30, it=30 gives 0, and it=31 gives -1, which takes the
                    // else branch about 32 seconds after the start.
                    val time = timer_interval - it
                    if (time >= 0) {
                        fetchCodeTextView.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray))
                        fetchCodeTextView.text = String.format("%d 秒后重试", time)
                        fetchCodeTextView.isEnabled = false
                    } else {
                        fetchCodeTextView.setTextColor(ContextCompat.getColor(this, R.color.accent))
                        fetchCodeTextView.text = "获取验证码"
                        fetchCodeTextView.isEnabled = true
                        // interval never ends by itself, so this dispose is what stops the ticks.
                        if (null != timerDisposable && !(timerDisposable!!.isDisposed)) {
                            timerDisposable!!.dispose()
                        }
                    }
                }, {
                    sToast(it.message)
                    fetchCodeTextView.setTextColor(ContextCompat.getColor(this, R.color.accent))
                    fetchCodeTextView.text = "获取验证码"
                    fetchCodeTextView.isEnabled = true
                }, {
                    fetchCodeTextView.setTextColor(ContextCompat.getColor(this, R.color.accent))
                    fetchCodeTextView.text = "获取验证码"
                    fetchCodeTextView.isEnabled = true
                }).addTo(compositeDisposable)
    }

    @AfterViews
    protected fun initViews() {
        // 检查登录状态
        if (api.member != null) {
            // finish() does not return from this method, so the click streams below are still set
            // up.
            launchActivity(MainActivity_::class.java)
            finish()
        }

        fetchCodeTextView.clickObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    // Each click is replaced by whatever the check Observable emits, so the
                    // request below only runs for values that the check lets through.
                    accountEditText.isNotNullNorBlankObservable("请输入手机号")
                }
                .doOnEach { progress() }
                .observeOn(Schedulers.io())
                .flatMapSingle {
                    api.sendMsgCode(accountEditText.text.toString())
                }
                .map {
                    if (!it.isSuccessful()) {
                        // A reply that is not successful becomes an error carrying its msg, so it
                        // goes to retry and does not start the timer.
                        throw Exception(it.msg)
                    } else {
                        it
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .retry { t ->
                    lToast(t?.message ?: Constants.unknownError)
                    dismissProgress()
                    // Returning true always subscribes to the click stream again, so after an
                    // error the text still responds to the next click.
                    true
                }
                .doOnNext {
                    startMsgCodeTimer()
                }
                .subscribe({
                    sToast("获取成功")
                    codeEditText.requestFocus()
                    dismissProgress()
                }, {
                    lToast(it.message)
                    dismissProgress()
                })
                .addTo(compositeDisposable)

        loginButton.clickObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { accountEditText.isNotNullNorBlankObservable("请输入手机号") }
                .flatMap { accountEditText.isMobileTelephoneNumber("请输入正确的手机号") }
                .flatMap { codeEditText.isNotNullNorBlankObservable("请输入短信验证码") }
                .doOnEach {
                    // The success flag is cleared on every attempt, so a failed attempt leaves it
                    // unset.
                    sp.edit().remove(Constants.login_success_key).apply()
                    progress()
                }
                .observeOn(Schedulers.io())
                .flatMapSingle {
                    api.checkMsgCode(accountEditText.text.toString(), codeEditText.text.toString())
                }
                .doOnNext {
                    api.updateMember(it.data)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .retry { t ->
                    lToast(t?.message ?: Constants.unknownError)
                    dismissProgress()
                    // Same rule as above: any error shows a toast, hides the progress, and keeps
                    // the button working.
                    true
                }
                .subscribe({
                    dismissProgress()
                    sToast("登录成功")
                    launchActivity(MainActivity_::class.java)
                    // The flag is set only on success, after the next screen has been launched.
                    sp.edit().putBoolean(Constants.login_success_key, true).apply()
                    finish()
                }, {
                    dismissProgress()
                    sToast(it.message)
                })
                .addTo(compositeDisposable)

    }
}
