/*
 * Handles taps on a row's swipe menu in NoticeActivity. It closes the menu unless the tapped row
 * is a NoticeModel with a non-null noticeId; in that case a confirm dialog hands the choice to
 * DeleteConfirmListener or CancelListener.
 */
package com.quaveto.fisher.ui.activity

import android.app.AlertDialog

import com.quaveto.fisher.model.NoticeModel
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener

class SwipeItemClickListener(val activity: NoticeActivity) : SwipeMenuItemClickListener {

    override fun onItemClick(bridge: SwipeMenuBridge) {
        val position = bridge.position// 左侧或者右侧菜单的位置。
        val adapterPosition = bridge.adapterPosition// RecyclerView的Item的position。
        if (position == 999) {
            bridge.closeMenu()
        } else {
            // Guards against an adapter position at or past the current item count.
            if (adapterPosition >= activity.adapter.itemCount) {
                bridge.closeMenu()
            } else {
                val entry = activity.adapter.getItem(adapterPosition)
                // Blank rows or notices without an id close the menu instead of prompting.
                val notice = entry as? NoticeModel
                val id = notice?.noticeId
                if (id != null) {
                    AlertDialog.Builder(activity.context).setMessage("确定要删除这条消息吗？")
                            .setPositiveButton("确定", DeleteConfirmListener(id, this, bridge))
                            .setNegativeButton("取消", CancelListener(this, bridge))
                            .create().show()
                } else {
                    bridge.closeMenu()
                }
            }
        }
    }
}
