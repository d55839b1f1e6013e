/*
 * Negative-button handler for the delete dialog built by SwipeItemClickListener; it only closes
 * the swipe menu and leaves the row in place.
 */
package com.quaveto.fisher.ui.activity

import android.content.DialogInterface

import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge

class CancelListener(private val outer: SwipeItemClickListener, private val bridge: SwipeMenuBridge) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        bridge.closeMenu()
    }

}
