/*
 * Sets vertical gaps between list items: every item gets fixed left and right padding, the first
 * gets edgeVerticalSpacing on top, later items get verticalSpacing on top, and the last also gets
 * edgeVerticalSpacing below.
 */
package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration2(
    private val verticalSpacing:Int,
    private val edgeVerticalSpacing: Int,
    private val leftSpacing:Int = 0,
    private val rightSpacing:Int = 0,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        rect.left = leftSpacing
        rect.right = rightSpacing

        val position = parent.getChildAdapterPosition(view) // item position

        // A single-item list matches the 0 branch first, so that branch also applies the bottom edge spacing.
        when (position) {
            0 -> {
                rect.top = edgeVerticalSpacing
                if (parent.adapter?.itemCount == 1) rect.bottom = edgeVerticalSpacing
            }
            (parent.adapter?.itemCount ?: 0) - 1 -> {
                rect.top = verticalSpacing
                rect.bottom = edgeVerticalSpacing
            }
            else -> {
                rect.top = verticalSpacing
            }
        }

    }
}
