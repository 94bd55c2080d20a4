/*
 * Turns comment list actions into NewCommentListActivity calls. Replies and item taps open the
 * comment dialog, more-replies opens the detail screen, and likes toggle locally before being
 * sent.
 */
package app.activity

import app.adapter.CommentListAdapter
import com.galvadex.audiofun.data.model.CommentItem
import com.galvadex.audiofun.ui.activity.CommentDetailActivity
import com.galvadex.audiofun.ui.activity.NewCommentListActivity

class CommentItemListener(val activity: NewCommentListActivity): CommentListAdapter.CommentActionListener {

    override fun onReplyClicked(
        voicePost: CommentItem?,
        comment: CommentItem
    ) {
        activity.showCommentDialog(voicePost, comment);
    }

    override fun onReplyMoreClicked(voicePost: CommentItem?) {
        val postId = voicePost?.post_id
        // Without a post_id there is no detail to open, so the tap does nothing.
        if (postId.isNullOrEmpty()) return
        CommentDetailActivity.start(activity, postId)
    }

    override fun onItemClicked(voicePost: CommentItem) {
        activity.showCommentDialog(voicePost, null)
    }

    override fun onLikeClicked(voicePost: CommentItem) {
        // The like toggles on the item first. For example, like_count "5" with has_liked 1 becomes
        // "4" with operation 0, and a count that isn't a number counts as 0. The change is then
        // sent and the whole list redrawn.
        val hasLiked = voicePost.has_liked == 1
        var likeCount = voicePost.like_count?.toIntOrNull() ?: 0;
        var operation = 1;
        if (hasLiked) {
            voicePost.like_count = "${likeCount - 1}"
            voicePost.has_liked = 0
            operation = 0;
        } else {
            voicePost.like_count = "${likeCount + 1}"
            voicePost.has_liked = 1
            operation = 1;
        }
        activity.viewModel.addCommentLike(
            voicePost.post_id ?: "",
            4, operation
        )
        activity.adapter.notifyDataSetChanged()
    }

}
