/*
 * Binds a BlankEntry row registered in NoticeActivity's adapter, painting the root view with the
 * entry's background color and height.
 */
package com.quaveto.fisher.ui.activity

import android.view.View

import com.quaveto.fisher.R
import com.quaveto.fisher.model.BlankEntry

import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

object BlankItemInjector : SlimInjector<BlankEntry> {

    override fun onInject(entry: BlankEntry, injector: IViewInjector<IViewInjector<*>>) {
        val root = injector.findViewById<View>(R.id.root)
        root.setBackgroundColor(entry.backgroundColor)
        // LayoutParams height is in pixels, so entry.height must be pixels or a LayoutParams
        // constant.
        root.layoutParams.height = entry.height
    }

}
