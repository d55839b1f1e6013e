/*
 * Subclass of DevelopingActivity that carries out its annotations. It reads the title extra into
 * titleString and calls afterViews once the content view exists. In onCreate it installs its own
 * view-change notifier, injects extras, runs the base onCreate, restores the previous notifier,
 * and then sets the layout, which triggers afterViews. The companion and IntentBuilder_ build the
 * launching intent with the title extra and start it from a context, a platform fragment or a
 * support fragment.
 */
package com.quaveto.fisher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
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

class DevelopingActivity_ : DevelopingActivity(), HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // While this notifier is installed, the registration inside init_ attaches this activity
        // to it; the previous notifier is put back right after.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Setting the layout notifies the listener, so afterViews runs here, after super.onCreate
        // and with the views in place.
        setContentView(R.layout.activity_developing)
    }
    
    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById(id)
    }
    
    private fun init_(savedInstanceState: Bundle?) {
        injectExtras_()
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
    
    companion object {
        
        const val TITLE_STRING_EXTRA = "title"
        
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
    
    private fun injectExtras_() {
        val extras_ = intent.extras
        if (extras_ != null) {
            // If the key is absent, the field keeps its old value, or stays uninitialized on first
            // creation.
            if (extras_.containsKey(TITLE_STRING_EXTRA)) {
                titleString = extras_.getString(TITLE_STRING_EXTRA)
            }
        }
    }
    
    /**
     * A new intent refreshes titleString, but afterViews does not run again, so the title already
     * on screen stays as it is.
     */
    override fun setIntent(newIntent: Intent) {
        super.setIntent(newIntent)
        injectExtras_()
    }
    
    override fun onViewChanged(hasViews: HasViews) {
        afterViews()
    }
    
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        
        private var fragment_: android.app.Fragment? = null
        private var fragmentSupport_: android.support.v4.app.Fragment? = null
        
        constructor(context: Context) : super(context, DevelopingActivity_::class.java) {
        }
        
        constructor(fragment: android.app.Fragment) : super(fragment.activity, DevelopingActivity_::class.java) {
            fragment_ = fragment
        }
        
        constructor(fragment: android.support.v4.app.Fragment) : super(fragment.activity, DevelopingActivity_::class.java) {
            fragmentSupport_ = fragment
        }
        
        /**
         * Picks a launcher in this order: support fragment, platform fragment, an Activity
         * context, and otherwise a plain startActivity that cannot return a result. The
         * support-fragment path passes no options.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }
        
        /**
         * Stores the title under "title", the key that injectExtras_ reads.
         */
        fun titleString(titleString: String?): IntentBuilder_ {
            return super.extra(TITLE_STRING_EXTRA, titleString)
        }
    }
}
