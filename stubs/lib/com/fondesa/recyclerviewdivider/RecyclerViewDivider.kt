// Stand-in for the RecyclerViewDivider library, which no registry serves: only the members this
// app calls, written from its callers.
package com.fondesa.recyclerviewdivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.fondesa.recyclerviewdivider.manager.visibility.VisibilityManager

/**
 * Draws dividers of one colour and size between the items of a vertical list or grid: below each
 * group (row) and, in a grid, between the items of a row. Each divider takes size pixels of
 * offset. Without a VisibilityManager every divider is shown.
 */
class RecyclerViewDivider private constructor(
    private val size: Int,
    color: Int,
    private val visibilityManager: VisibilityManager?
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }
    private val bounds = Rect()

    class Builder internal constructor(context: Context) {
        private var color = Color.LTGRAY
        // One density-independent pixel unless size() says otherwise.
        private var size = Math.max(1, (context.resources.displayMetrics.density + 0.5f).toInt())
        private var visibilityManager: VisibilityManager? = null

        /** The colour as a colour int (not a resource id). */
        fun color(color: Int): Builder {
            this.color = color
            return this
        }

        /** The thickness in pixels. */
        fun size(size: Int): Builder {
            this.size = size
            return this
        }

        fun visibilityManager(visibilityManager: VisibilityManager): Builder {
            this.visibilityManager = visibilityManager
            return this
        }

        fun build(): RecyclerViewDivider = RecyclerViewDivider(size, color, visibilityManager)
    }

    fun addTo(recyclerView: RecyclerView) {
        recyclerView.removeItemDecoration(this)
        recyclerView.addItemDecoration(this)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val visibility = visibilityAt(parent, position)
        if ((visibility and VisibilityManager.SHOW_BOTTOM) != 0L) {
            outRect.bottom = size
        }
        if ((visibility and VisibilityManager.SHOW_END) != 0L && !isLastInRow(parent, position)) {
            outRect.right = size
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) {
                continue
            }
            val visibility = visibilityAt(parent, position)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.left - params.leftMargin + child.translationX.toInt()
            val top = child.top - params.topMargin + child.translationY.toInt()
            val right = child.right + params.rightMargin + child.translationX.toInt()
            val bottom = child.bottom + params.bottomMargin + child.translationY.toInt()
            val drawsEnd = (visibility and VisibilityManager.SHOW_END) != 0L && !isLastInRow(parent, position)
            val drawsBottom = (visibility and VisibilityManager.SHOW_BOTTOM) != 0L
            if (drawsBottom) {
                // Also covers the corner under the end divider, so crossing dividers meet.
                bounds.set(left, bottom, if (drawsEnd) right + size else right, bottom + size)
                canvas.drawRect(bounds, paint)
            }
            if (drawsEnd) {
                bounds.set(right, top, right + size, bottom)
                canvas.drawRect(bounds, paint)
            }
        }
    }

    private fun visibilityAt(parent: RecyclerView, position: Int): Long {
        val manager = visibilityManager ?: return VisibilityManager.SHOW_ALL
        // The adapter's count, not the layout state's: while items animate away the state may
        // still count them, and the span lookup may only be asked about items that exist.
        val itemCount = parent.adapter?.itemCount ?: 0
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val lookup = layoutManager.spanSizeLookup
            val spanCount = layoutManager.spanCount
            val groupCount = if (itemCount > 0) lookup.getSpanGroupIndex(itemCount - 1, spanCount) + 1 else 0
            return manager.itemVisibility(groupCount, lookup.getSpanGroupIndex(position, spanCount))
        }
        return manager.itemVisibility(itemCount, position)
    }

    /** Whether the item ends its row: always so outside a grid. */
    private fun isLastInRow(parent: RecyclerView, position: Int): Boolean {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return true
        val lookup = layoutManager.spanSizeLookup
        val spanCount = layoutManager.spanCount
        return lookup.getSpanIndex(position, spanCount) + lookup.getSpanSize(position) >= spanCount
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Builder = Builder(context)
    }
}
