/*
 * Positive-button handler for the delete dialog: it closes the swipe menu, asks the server to
 * delete the notice, then drops the row locally.
 */
package com.quaveto.fisher.ui.activity

import android.content.DialogInterface

import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge

class DeleteConfirmListener(private val id: String, private val outer: SwipeItemClickListener, private val bridge: SwipeMenuBridge) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        bridge.closeMenu()
        outer.activity.notifyServerDelNotice(id)
        val list = outer.activity.adapter.getData() as MutableList<*>
        // The row is removed from the adapter's own list before notifyItemRemoved, so the item
        // count matches the notification.
        list.removeAt(bridge.adapterPosition)
        outer.activity.adapter.notifyItemRemoved(bridge.adapterPosition)
    }

}
