/*
 * Adds horizontal offsets around list items: edgeSpacing before the first item and after the last,
 * and itemSpacing between neighbours, always placed on the right of each item that is not last.
 */
package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EdgeSpacingDecoration constructor(private val edgeSpacing: Int, private val itemSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // With a single item, position 0 matches first and gets edgeSpacing on both sides.
        when {
            position == 0 -> {
                outRect.left = edgeSpacing
                outRect.right = if (count == 1) edgeSpacing else itemSpacing
            }
            // An unknown position (-1) also lands here when items exist. Example: with 3 items the
            // right offsets are itemSpacing, itemSpacing, edgeSpacing.
            position < count - 1 -> {
                outRect.right = itemSpacing
            }
            else -> {
                 outRect.right = edgeSpacing
            }
        }
    }
}
