/*
 * Puts startSpacing to the left of every item except the first, so it only separates neighbours;
 * position 0 and an unknown position (-1) get no offset.
 */
package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class StartSpacingDecoration constructor(private val startSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = startSpacing
        }
    }
}
