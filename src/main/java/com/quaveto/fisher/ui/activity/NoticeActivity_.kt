/*
 * Extends NoticeActivity so that its recyclerView field is bound and its afterViews runs once a
 * content view is in place, and supplies IntentBuilder_ for starting it from a Context or from
 * either kind of Fragment. While onCreate runs, a private OnViewChangedNotifier is made the
 * current one, so init_ registers this activity with it, and then the previous notifier is
 * restored. Each setContentView overload calls the superclass first and then notifies, so
 * onViewChanged looks up the list view and calls afterViews after every layout change, including
 * the one at the end of onCreate.
 */
package com.quaveto.fisher.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.view.ViewGroup

import com.quaveto.fisher.R
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class NoticeActivity_ : NoticeActivity(), HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance. It holds this activity as its listener and fires on every
     * setContentView call.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    public override fun onCreate(savedInstanceState: Bundle?) {
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        // Runs after init_ so that registration reaches this instance's notifier rather than the
        // one that was current before.
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Comes after super.onCreate, so afterViews, triggered through the notifier here, sees
        // whatever the superclass set up in onCreate.
        setContentView(R.layout.activity_notice)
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
        // Cast to SwipeMenuRecyclerView for the view with id recyclerView. Because this runs on
        // each setContentView call, setting the layout again rebinds the field and runs afterViews
        // a second time.
        recyclerView = hasViews.internalFindViewById<SwipeMenuRecyclerView>(R.id.recyclerView)
        afterViews()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: android.app.Fragment? = null
        private var fragmentSupport_: android.support.v4.app.Fragment? = null

        constructor(context: Context) : super(context, NoticeActivity_::class.java)

        constructor(fragment: android.app.Fragment) : super(
            fragment.activity,
            NoticeActivity_::class.java
        ) {
            this.fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(
            fragment.activity,
            NoticeActivity_::class.java
        ) {
            this.fragmentSupport_ = fragment
        }

        /**
         * Tries the launch routes in this order: support fragment, framework fragment, an Activity
         * context, and finally a plain startActivity. On that last route requestCode is ignored
         * and no result comes back. The support-fragment call passes no options bundle.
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
         * JvmStatic lets Java callers write NoticeActivity_.intent(context) without going through
         * Companion.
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
