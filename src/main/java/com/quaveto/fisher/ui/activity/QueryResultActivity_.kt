/*
 * Subclass of QueryResultActivity that binds its views and provides ways to launch it. During
 * onCreate it registers itself with its own view-change notifier. Every setContentView overload
 * triggers that notifier, and onViewChanged then finds recyclerView and calls afterViews.
 * IntentBuilder_ and the companion intent factories build an Intent aimed at this class from a
 * Context, a framework Fragment or a support Fragment. startForResult then starts it through
 * whichever caller was supplied.
 */
package com.quaveto.fisher.ui.activity

import android.app.Activity
import android.app.Fragment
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

class QueryResultActivity_ : QueryResultActivity(), HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The shared notifier is swapped to this instance's one so init_ registers here, then
        // restored afterwards so other objects keep the previous notifier.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Inflating the layout after super.onCreate fires onViewChanged, so afterViews runs here;
        // any later setContentView call would run it again.
        setContentView(R.layout.activity_query_result)
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun onViewChanged(hasViews: HasViews) {
        // recyclerView must be assigned before afterViews, because initSlimAdapter attaches the
        // adapter to it.
        recyclerView = hasViews.internalFindViewById<RecyclerView>(R.id.recyclerView)
        afterViews()
    }

    override fun <T : View> internalFindViewById(id: Int): T {
        return findViewById(id)
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragmentSupport_: android.support.v4.app.Fragment? = null
        private var fragment_: Fragment? = null

        constructor(context: Context) : super(context, QueryResultActivity_::class.java) {
        }

        constructor(fragment: Fragment) : super(fragment.activity, QueryResultActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, QueryResultActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Precedence runs support fragment, then framework fragment, then an Activity context; a
         * plain Context falls back to startActivity, where requestCode is not used.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            val fragmentSupport_ = fragmentSupport_
            val fragment_ = fragment_
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode)
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            // Returns a starter bound to the builder's context for any follow-up after the launch.
            return PostActivityStarter(context)
        }

    }

    companion object {

        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(supportFragment: android.support.v4.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(supportFragment)
        }
    }

}
