/*
 * Forwards a tap on a whole comment row to the owning CommentListAdapter's listener as an item
 * click, and does nothing when no listener is set.
 */
package app.adapter

import android.view.View
import com.galvadex.audiofun.data.model.CommentItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommentClickListener(private val commentItem: CommentItem, private val adapter: CommentListAdapter, holder: BaseViewHolder): View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onItemClicked(commentItem)
    }
}
