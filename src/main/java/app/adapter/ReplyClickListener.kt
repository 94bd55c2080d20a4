/*
 * Forwards a tap on a reply row as a reply action, pairing the parent comment held by the
 * ReplyCommentAdapter with the tapped reply.
 */
package app.adapter

import android.view.View
import com.galvadex.audiofun.data.model.CommentItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReplyClickListener(private val commentItem: CommentItem, private val adapter: ReplyCommentAdapter, holder: BaseViewHolder): View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onReplyClicked(adapter.commentItem, actionItem = commentItem)
    }
}
