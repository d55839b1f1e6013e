/*
 * Subclass of MeActivity that runs afterViews once a content view is set. onCreate registers this
 * object on a private OnViewChangedNotifier and then inflates activity_me; each setContentView
 * overload fires that notifier, which calls onViewChanged. IntentBuilder_ and the companion intent
 * functions build intents that launch this class.
 */
package com.quaveto.fisher.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.view.ViewGroup

import com.quaveto.fisher.R

import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class MeActivity_ : MeActivity(), HasViews, OnViewChangedListener {

    /**
     * Private notifier fired only by the setContentView overloads.
     */
    private val onViewChangedNotifier_: OnViewChangedNotifier

    init {
        onViewChangedNotifier_ = OnViewChangedNotifier()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Swapping the shared notifier lets init_ register this listener on the private one; the
        // previous notifier is restored before the layout is set.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Inflating here triggers onViewChanged and thus afterViews, after super.onCreate.
        setContentView(R.layout.activity_me)
    }

    /**
     * Resolves ids through the activity's own view tree.
     */
    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById<T>(id)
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

    /**
     * No views are bound here; the hook only forwards to afterViews, which sets up toolbar, status
     * bar and fragment.
     */
    override fun onViewChanged(hasViews: HasViews) {
        afterViews()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragmentSupport_: android.support.v4.app.Fragment? = null
        private var fragment_: android.app.Fragment? = null

        constructor(context: Context) : super(context, MeActivity_::class.java) {
        }

        constructor(fragment: android.app.Fragment) : super(fragment.activity,
                MeActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity,
                MeActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Picks the launcher in order: support fragment, platform fragment, Activity context with
         * a request code, else a plain start that returns no result.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                if (context is Activity) {
                    ActivityCompat.startActivityForResult(context as Activity, intent,
                            requestCode, lastOptions)
                } else {
                    context.startActivity(intent, lastOptions)

                }
            }
            // The returned starter wraps the same context, also for fragment launches.
            return PostActivityStarter(context)
        }
    }

    /**
     * Factory functions mirroring the three IntentBuilder_ constructors.
     */
    companion object {

        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: android.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: android.support.v4.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

}
