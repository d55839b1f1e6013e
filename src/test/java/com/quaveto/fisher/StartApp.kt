/*
 * Finds the launcher activity through the package manager and builds it through setup. It prints
 * the application and activity class names, then walks the window's decor view depth-first and
 * prints each visible TextView's class, text and hint.
 */
package com.quaveto.fisher

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host's part, under Robolectric: starts the launcher activity that the manifest names, on the
 * application it names, and prints what the screen shows. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The `!!` checks fail with a NullPointerException if the manifest names no launch
        // activity.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.component!!.className
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<android.app.Activity>).setup().get()
        println("${context.javaClass.simpleName} / ${activity.javaClass.simpleName}")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            // EditText and Button are TextViews too, so fields print with their hints, for example
            // "(hint)" after empty text.
            println("[${view.javaClass.simpleName}] ${view.text}${if (view.hint != null) " (${view.hint})" else ""}")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
    }
}
