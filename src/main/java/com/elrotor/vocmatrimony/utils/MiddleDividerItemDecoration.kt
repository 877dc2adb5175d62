/*
 * Draws dividers in the RecyclerView's draw pass from the theme drawable, read once at
 * construction. For each visible child, the adapter position and the grid's span count (1 outside
 * a GridLayoutManager) decide whether the child sits in the last row or last column.
 */
package com.elrotor.vocmatrimony.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the theme's list divider between items only, never after the last row or column:
 * between rows for VERTICAL, between columns for HORIZONTAL, both for ALL (grids).
 */
class MiddleDividerItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {
    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
        const val ALL = 2
    }

    private val divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        val d = getDrawable(0)
        recycle()
        d
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val count = parent.childCount
        val total = parent.adapter?.itemCount ?: 0
        // A drawable with no intrinsic height still draws one pixel.
        val size = maxOf(d.intrinsicHeight, 1)
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // With 3 spans and 7 items, (7-1)/3 = 2, so only position 6 is in the last row and
            // gets no bottom line. With one span, every item but the last gets one.
            val lastRow = position / spans == (total - 1) / spans
            // Position total-1 also counts as last, so a short final row gets no line after its
            // final item.
            val lastColumn = position % spans == spans - 1 || position == total - 1
            if (orientation != HORIZONTAL && !lastRow) {
                d.setBounds(child.left, child.bottom, child.right, child.bottom + size)
                d.draw(c)
            }
            if (orientation != VERTICAL && !lastColumn) {
                d.setBounds(child.right, child.top, child.right + size, child.bottom)
                d.draw(c)
            }
        }
    }
}
