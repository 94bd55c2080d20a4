/*
 * Splits horizontal margins for a two-column layout so the outer edges get itemMargin and the two
 * columns share itemMargin between them. When the adapter is a BaseQuickAdapter with a header,
 * position 0 gets itemMargin on every side and the left column moves to odd positions.
 */
package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

class ItemSpacingDecoration constructor(private val itemMargin:Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position

        // When this adapter type has a header layout, position 0 gets itemMargin on all sides and the
        // column pairing shifts by one.
        val wrapped = (parent.adapter as? BaseQuickAdapter<*, *>)?.takeIf {
            it.hasHeaderLayout()
        }

        // Example with itemMargin 20: the left column gets left 20 and right 10, the right column
        // left 10 and right 20, so columns are 20 apart. Top and bottom are set only for the
        // header.
        if (wrapped != null) {
            if (position == 0) {
                rect.left = itemMargin
                rect.top = itemMargin
                rect.right = itemMargin
                rect.bottom = itemMargin
                return
            }
            //第一个item之后位置从1开始算
            if (position % 2 == 1) {//是奇数
                rect.left = itemMargin
                rect.right = itemMargin / 2
            } else {
                rect.left = itemMargin / 2
                rect.right = itemMargin
            }
        }else{
            if (position % 2 == 0) {//是偶数
                rect.left = itemMargin
                rect.right = itemMargin / 2
            } else {
                rect.left = itemMargin / 2
                rect.right = itemMargin
            }
        }


    }
}
