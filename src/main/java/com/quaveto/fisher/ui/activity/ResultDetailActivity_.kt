/*
 * Does the wiring that ResultDetailActivity's annotations ask for. onCreate reads the extra, runs
 * the base setup with this screen's view notifier installed, and only then sets the layout.
 * setContentView's notification binds containerLayout and calls afterViews.
 */
package com.quaveto.fisher.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.quaveto.fisher.R
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

/**
 * Injects the "doc" extra, binds containerLayout and calls afterViews once the layout is set.
 */
class ResultDetailActivity_ : ResultDetailActivity(), HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        // Read before super.onCreate, so doc is set before any base setup runs. A missing extra
        // leaves it null, and afterViews then adds no lines.
        doc = intent.getParcelableExtra("doc")
        OnViewChangedNotifier.registerOnViewChangedListener(this)
        super.onCreate(savedInstanceState)
        // The previous notifier comes back before setContentView, which notifies this instance's
        // own notifier directly. The swap therefore covers only the base onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        setContentView(R.layout.activity_result_detail)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById(id)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun onViewChanged(hasViews: HasViews) {
        containerLayout = hasViews.internalFindViewById<LinearLayout>(R.id.containerLayout)!!
        afterViews()
    }
}
