/*
 * Shared base for the app's activities. It locks them to portrait, keeps the keyboard hidden at
 * start, and gives subclasses toolbar setup, one reusable progress dialog, toasts and activity
 * launching. Subscriptions added to compositeDisposable, including the delayed progress timer, are
 * cleared in onDestroy, which also closes any dialog still showing. initToolbar must run after the
 * layout is set, because it looks up R.id.toolbar in that layout.
 */
package com.quaveto.fisher.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast
import com.quaveto.fisher.R
import com.quaveto.fisher.net.ApiWrapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

abstract class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    protected var toolbar: Toolbar? = null

    /**
     * Holds the delayed-progress timer and any subscription that a subclass attaches with addTo.
     */
    protected val compositeDisposable = CompositeDisposable()

    protected val api = ApiWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // STATE_HIDDEN keeps the keyboard closed when the screen opens, and ADJUST_PAN moves the
        // window toward the focused field instead of resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }


    /**
     * 初始化 toolbar
     */
    protected fun initToolbar() {
        // This is null when the layout has no view with this id; then no action bar is set and no
        // up button appears.
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.let {
            setSupportActionBar(it)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
            }
        }

    }


    override fun onDestroy() {
        // Drops every subscription that subclasses added, so their callbacks stop after
        // destruction. clear, unlike dispose, leaves the container usable. A progress dialog still
        // showing is closed, so its window does not leak.
        compositeDisposable.clear()
        dismissProgressDialog()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * 显示圈圈进度
     */
    protected fun showProgressDialog(message: String?) {
        // The dialog is built once per activity and reused, so later calls only change its
        // message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setCanceledOnTouchOutside(false)
            }
        }
        // A null message still creates the dialog but shows nothing, and it leaves an already
        // visible dialog as it is.
        if (message == null || progressDialog == null) return
        progressDialog?.let {
            it.setMessage(message)
            // If the dialog is already visible, only the new message is applied and show is not
            // called again.
            if (it.isShowing) return
            progressDialog?.show()
        }

    }

    /**
     * 延时显示圈圈进度
     */
    protected fun lazyProgress(message: String?) {
        // Shows the dialog on the main thread after 300 ms. Because the timer sits in
        // compositeDisposable, destroying the activity before then cancels it.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showProgressDialog(message)
                }
                .addTo(compositeDisposable)
    }

    /**
     * 立即显示圈圈进度，默认加载中
     */
    protected fun showProgressDialog() {
        showProgressDialog("加载中...")
    }

    /**
     * 立即显示圈圈进度，默认加载中
     */
    protected fun progress() {
        showProgressDialog()
    }

    /**
     * 关闭圈圈进度
     */
    protected fun dismissProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    /**
     * 关闭圈圈进度
     */
    protected fun dismissProgress() {
        dismissProgressDialog()
    }

    /**
     * 一般Toast，时间短
     */
    protected fun sToast(message: String?) {
        message?.let {
            // Empty or whitespace-only messages produce no toast, and neither does null.
            if (it.isBlank()) return
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 一般Toast，时间长
     */
    protected fun lToast(message: String?) {
        message?.let {
            if (it.isBlank()) return
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 默认一般Toast
     */
    protected fun toast(message: String?) {
        sToast(message)
    }

    /**
     * 获取 Context
     * @return Activity
     */
    val context: Activity
        get() = this

    /**
     * 启动一个Activity
     * @param activityCls：Activity Class
     */
    protected fun launchActivity(activityCls: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this, activityCls)
        // With a null bundle, the activity starts with no extras.
        bundle?.let { intent.putExtras(it) }
        startActivity(intent)
    }
}
