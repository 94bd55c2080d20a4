package app.adapter

import androidx.recyclerview.widget.RecyclerView
import app.reader.scroll.VisibleRangeListener

class CommentPositionListener(val panel: BookDetailAdapter,val recyclerView: RecyclerView) : VisibleRangeListener.OnItemVisibleListener {
    override fun onItemVisible(position: Int) {
        // Negative positions and positions at or past data.size are ignored, so the lookup below
        // stays in range.
        if (position < 0) return
        // Only a CommentsAdapter is read; any other adapter type is ignored.
        if (recyclerView.adapter !is CommentsAdapter)
            return

        val adapter = recyclerView.adapter as CommentsAdapter
        if (adapter.data.size <= position) return
        panel.listener?.onCommentSelected(adapter.data[position] )
    }
}
