/*
 * Does the wiring that WebViewActivity's annotations ask for. Extras are copied into fields before
 * the base onCreate, and the layout is set afterwards. The setContentView notification binds
 * webView and then calls afterViews, so afterViews sees both extras and the view in place.
 */
package com.quaveto.fisher.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.quaveto.fisher.R
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

/**
 * Injects the "title" and "content" extras, binds webView and calls afterViews once the layout is
 * set.
 */
class WebViewActivity_ : WebViewActivity(), HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        injectExtras_()
        OnViewChangedNotifier.registerOnViewChangedListener(this)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        setContentView(R.layout.activity_web_view)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById(id)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    private fun injectExtras_() {
        // An intent without extras leaves both fields null, which afterViews turns into an empty
        // page.
        intent.extras?.let {
            titleString = it.getString("title")
            content = it.getString("content")
        }
    }

    override fun onViewChanged(hasViews: HasViews) {
        // !! makes a layout without this id fail here, before afterViews uses the field.
        webView = hasViews.internalFindViewById<WebView>(R.id.webView)!!
        afterViews()
    }
}
