// Stand-in for the ImmersionBar library, which no registry serves: only the members this app
// calls, written from its callers.
package com.gyf.barlibrary

import android.app.Activity
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Styles the status bar of one activity. Nothing changes until init(); settings left unset keep
 * the window's current state.
 */
class ImmersionBar private constructor(private val activity: Activity) {

    private var statusBarColorRes: Int? = null
    private var darkFont: Boolean? = null
    private var fits: Boolean? = null

    /** The status bar colour, as a colour resource id. Shown from API 21. */
    fun statusBarColor(colorRes: Int): ImmersionBar {
        statusBarColorRes = colorRes
        return this
    }

    /** Dark status bar icons and text on a light bar. Shown from API 23. */
    fun statusBarDarkFont(darkFont: Boolean): ImmersionBar {
        this.darkFont = darkFont
        return this
    }

    /** Whether the root view of the content pads itself for the system bars. */
    fun fitsSystemWindows(fits: Boolean): ImmersionBar {
        this.fits = fits
        return this
    }

    // The window flags and system UI flags used here are deprecated on recent APIs but still work.
    @Suppress("DEPRECATION")
    fun init() {
        val window = activity.window
        val colorRes = statusBarColorRes
        if (colorRes != null && Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        }
        val dark = darkFont
        if (dark != null && Build.VERSION.SDK_INT >= 23) {
            val decorView = window.decorView
            val flags = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (dark) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
        val fitsSystemWindows = fits
        if (fitsSystemWindows != null) {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            val root = content?.getChildAt(0)
            if (root != null) {
                root.fitsSystemWindows = fitsSystemWindows
                ViewCompat.requestApplyInsets(root)
            }
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): ImmersionBar = ImmersionBar(activity)
    }
}
