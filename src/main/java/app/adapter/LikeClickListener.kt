/*
 * Forwards a tap on a comment's like icon to the CommentListAdapter's listener as a like action,
 * and does nothing when no listener is set.
 */
package app.adapter

import android.view.View
import com.galvadex.audiofun.data.model.CommentItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LikeClickListener(private val commentItem: CommentItem, private val adapter: CommentListAdapter, holder: BaseViewHolder): View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onLikeClicked(commentItem)
    }
}
