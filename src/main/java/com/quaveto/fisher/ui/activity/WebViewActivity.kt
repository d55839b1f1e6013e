/*
 * Shows a page of HTML under a title, both handed in by the caller. afterViews runs once the
 * WebView is bound, and onResume applies the status bar styling on every return to the front.
 */
package com.quaveto.fisher.ui.activity

import android.webkit.WebView
import com.gyf.barlibrary.ImmersionBar
import com.quaveto.fisher.R
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

/**
 * Shows the "title" extra and the HTML of the "content" extra.
 */
@EActivity(R.layout.activity_web_view)
open class WebViewActivity : BaseActivity() {

    @Extra("title")
    protected var titleString: String? = null

    @Extra("content")
    protected var content: String? = null

    @ViewById(R.id.webView)
    protected lateinit var webView: WebView

    @AfterViews
    protected fun afterViews() {
        initToolbar()
        title = titleString
        // With no base URL and type text/html, the content string itself is rendered as HTML, so
        // <p>text</p> shows as a paragraph. A missing extra loads an empty page.
        webView.loadDataWithBaseURL(null, content ?: "", "text/html", "utf-8", null)
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this)
                .statusBarColor(R.color.primary_dark)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init()
    }
}
