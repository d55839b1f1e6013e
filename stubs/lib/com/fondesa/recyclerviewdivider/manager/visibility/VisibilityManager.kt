// Stand-in for the RecyclerViewDivider library, which no registry serves: only the members this
// app calls, written from its callers.
package com.fondesa.recyclerviewdivider.manager.visibility

/**
 * Chooses which dividers a group of items gets. A group is a row of a GridLayoutManager, or a
 * single item under any other layout manager. The result is a bit set: SHOW_BOTTOM draws the
 * divider below the group, SHOW_END draws the divider after each item of the row but its last.
 */
interface VisibilityManager {

    fun itemVisibility(groupCount: Int, groupIndex: Int): Long

    companion object {
        const val SHOW_NONE = 0x00L
        const val SHOW_BOTTOM = 0x01L
        const val SHOW_END = 0x02L
        const val SHOW_ALL = 0x03L
    }
}
