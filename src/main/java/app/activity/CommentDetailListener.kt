package app.activity

import com.galvadex.audiofun.data.model.CommentItem
import com.galvadex.audiofun.ui.activity.CommentDetailActivity
import app.adapter.CommentListAdapter

class CommentDetailListener(private val activity: CommentDetailActivity) : CommentListAdapter.CommentActionListener {
    override fun onReplyMoreClicked(item: CommentItem) {
    }

    override fun onReplyClicked(item: CommentItem, reply: CommentItem) {
        activity.showReplyDialog(item, reply)
    }

    override fun onItemClicked(item: CommentItem) {
        activity.showReplyDialog(item, null)
    }

    override fun onLikeClicked(item: CommentItem?) {
        item?.let { activity.toggleLike(it, true) }
    }
}
