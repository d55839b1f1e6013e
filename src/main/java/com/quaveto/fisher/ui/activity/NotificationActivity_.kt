/*
 * Subclass of NotificationActivity that binds its recyclerView and calls afterViews whenever a
 * content view is set, and offers IntentBuilder_ to launch it. onCreate temporarily installs its
 * own OnViewChangedNotifier, so init_ registers this activity as the listener, then restores the
 * previous notifier and sets activity_notification as the layout. Each setContentView overload
 * notifies after calling super, and that notification triggers onViewChanged, which finds the
 * views and runs afterViews.
 */
package com.quaveto.fisher.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.quaveto.fisher.R

import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class NotificationActivity_ : NotificationActivity(), HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps the notifier that was current before so it can be restored once registration is
        // done.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Must follow super.onCreate, which reads the "title" and "home_info" extras. afterViews
        // runs from this call and needs customTitle already set.
        setContentView(R.layout.activity_notification)
    }

    override fun <T : View> internalFindViewById(id: Int): T {
        return findViewById(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Looks the list up by id recyclerView. Any later setContentView call repeats this lookup
        // and runs afterViews again, which rebuilds the adapter and adds another divider.
        recyclerView = hasViews.internalFindViewById<RecyclerView>(R.id.recyclerView)
        afterViews()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: android.app.Fragment? = null
        private var fragmentSupport_: android.support.v4.app.Fragment? = null

        constructor(context: Context) : super(context, NotificationActivity_::class.java)

        constructor(fragment: android.app.Fragment) : super(
            fragment.activity,
            NotificationActivity_::class.java
        ) {
            this.fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(
            fragment.activity,
            NotificationActivity_::class.java
        ) {
            this.fragmentSupport_ = fragment
        }

        /**
         * The first route that applies wins: support fragment, then framework fragment, then an
         * Activity context. A non-Activity context falls back to startActivity, where requestCode
         * has no effect.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    context as Activity,
                    intent,
                    requestCode,
                    lastOptions
                )
            } else {
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }
    }

    companion object {

        /**
         * Entry point for building a launch intent. The JvmStatic annotation exposes it as a
         * static method to Java callers.
         */
        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(
                context
            )
        }

        @JvmStatic
        fun intent(fragment: android.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(
                fragment
            )
        }

        @JvmStatic
        fun intent(fragment: android.support.v4.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(
                fragment
            )
        }
    }
}
