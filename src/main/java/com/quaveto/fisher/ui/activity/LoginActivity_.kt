/*
 * Subclass of LoginActivity that binds its views and offers intent builders for starting it.
 * onCreate makes its own OnViewChangedNotifier current while it registers itself as a listener,
 * restores the previous notifier, and then sets the activity_login layout. Every setContentView
 * override notifies that notifier, which calls onViewChanged; this looks up the four views and
 * runs initViews. IntentBuilder_ keeps the Fragment or support Fragment it was built from, so
 * startForResult can start the activity through it.
 */
package com.quaveto.fisher.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.quaveto.fisher.R

import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class LoginActivity_ : LoginActivity(), HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Registration in init_ goes to whichever notifier is current, so this one is swapped in
        // first and the previous one is put back after super.onCreate.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Called only after super.onCreate, so initViews runs once the base activity has been
        // created.
        setContentView(R.layout.activity_login)
    }

    override fun <T : View?> internalFindViewById(id: Int): T {
        return findViewById(id)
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

    public override fun onViewChanged(hasViews: HasViews) {
        accountEditText = hasViews.internalFindViewById<EditText>(R.id.accountEditText)
        codeEditText = hasViews.internalFindViewById<EditText>(R.id.codeEditText)
        fetchCodeTextView = hasViews.internalFindViewById<TextView>(R.id.fetchCodeTextView)
        loginButton = hasViews.internalFindViewById<Button>(R.id.loginButton)
        // The views are assigned before initViews, which reads them; each later setContentView
        // call repeats the lookup and runs initViews again.
        initViews()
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
        fun intent(fragment: android.support.v4.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragmentSupport_: android.support.v4.app.Fragment? = null
        private var fragment_: Fragment? = null
        constructor(context: Context) : super(context, LoginActivity_::class.java) {
        }

        /**
         * The fragment's activity serves as the context for building the intent.
         */
        constructor(fragment: Fragment) : super(fragment.activity, LoginActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, LoginActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        override fun startForResult(requestCode: Int): PostActivityStarter {
            // Local copies of the mutable properties let the null checks below smart-cast them.
            val fragmentSupport_ = fragmentSupport_
            val fragment_ = fragment_
            // The order is: support Fragment, then platform Fragment, then an Activity context. A
            // context that is not an Activity falls back to startActivity, which does not use
            // requestCode and returns no result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode)
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }
    }

}
