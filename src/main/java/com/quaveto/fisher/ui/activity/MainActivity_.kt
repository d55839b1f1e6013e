/*
 * Subclass of MainActivity that binds its views and click handlers once a content view is set.
 * onCreate registers this object on a private OnViewChangedNotifier, then inflates activity_main;
 * every setContentView overload fires that notifier, which calls onViewChanged to look up views,
 * attach listeners and run afterViews. The nested IntentBuilder_ and the companion intent
 * functions build intents that launch this class from a context or either kind of fragment.
 */
package com.quaveto.fisher.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quaveto.fisher.R

import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class MainActivity_ : MainActivity(), HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; only the setContentView overloads fire it.
     */
    private val onViewChangedNotifier_: OnViewChangedNotifier

    init {
        onViewChangedNotifier_ = OnViewChangedNotifier()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The notifier is a shared static slot: it is swapped in so init_ registers this listener
        // on the private notifier, and the previous one is restored before the layout is set.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Setting the layout here triggers onViewChanged, so views are bound only after
        // super.onCreate has run.
        setContentView(R.layout.activity_main)
    }

    /**
     * Lets onViewChanged resolve ids through the activity; yields null when the id is absent.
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

    override fun onViewChanged(hasViews: HasViews) {
        // recyclerView and locationTextView are cast without null checks, so activity_main must
        // contain both ids.
        recyclerView = hasViews.internalFindViewById<View>(R.id.recyclerView) as RecyclerView
        locationTextView = hasViews.internalFindViewById<View>(R.id.locationTextView) as TextView
        val view_callImageView = hasViews.internalFindViewById<View>(R.id.callImageView)
        val view_exitButton = hasViews.internalFindViewById<View>(R.id.exitButton)

        // Optional views: a click handler is attached only when the layout provides the view.
        if (view_callImageView != null) {
            view_callImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@MainActivity_.callTelephone(view)
                }
            })
        }
        if (view_exitButton != null) {
            view_exitButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@MainActivity_.onExitAction()
                }
            })
        }
        // afterViews runs last, after all fields and listeners are ready.
        afterViews()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragmentSupport_: android.support.v4.app.Fragment? = null
        private var fragment_: android.app.Fragment? = null

        constructor(context: Context) : super(context, MainActivity_::class.java) {
        }

        constructor(fragment: android.app.Fragment) : super(fragment.activity,
                MainActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity,
                MainActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Launch target is picked in order: support fragment, platform fragment, then the context;
         * a non-Activity context starts without a request code, so no result comes back.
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
            return PostActivityStarter(context)
        }
    }

    /**
     * Entry points matching the three IntentBuilder_ constructors.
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
