package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal spacing between the cells of a grid of [spanCount] columns; with [includeEdge] the outer
 * edges get the same spacing.
 */
class GridSpacingDecoration(
    private val spacing: Int,
    private val spanCount: Int,
    private val includeEdge: Boolean,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            rect.left = spacing - column * spacing / spanCount
            rect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) rect.top = spacing
            rect.bottom = spacing
        } else {
            rect.left = column * spacing / spanCount
            rect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) rect.top = spacing
        }
    }
}
