/*
 * Routes comment actions in the detail screen to CommentDetailActivity. Taps on a post or a reply
 * open the reply dialog, likes toggle, and the more-replies tap does nothing.
 */
package app.activity

import com.galvadex.audiofun.data.model.CommentItem
import com.galvadex.audiofun.ui.activity.CommentDetailActivity
import app.adapter.CommentListAdapter

class CommentDetailListener(private val activity: CommentDetailActivity) : CommentListAdapter.CommentActionListener {
    override fun onReplyMoreClicked(item: CommentItem?) {
    }

    override fun onReplyClicked(item: CommentItem?, reply: CommentItem) {
        // item is the header post, which the adapter holds once the detail has loaded.
        CommentDetailActivity.showReplyDialog(activity, item ?: return, reply)
    }

    override fun onItemClicked(item: CommentItem) {
        // Unlike onReplyClicked, only the tapped item is passed and no reply.
        CommentDetailActivity.showReplyDialog(activity, item, null)
    }

    override fun onLikeClicked(item: CommentItem) {
        CommentDetailActivity.toggleLike(activity, item, true)
    }
}
