/*
 * Reports a click as a like on commentItem through adapter.listener, doing nothing when that
 * listener is null.
 */
package app.adapter

import android.view.View
import com.galvadex.audiofun.data.model.CommentItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommentItemClickListener(
    private val commentItem: CommentItem,
    private val adapter: ReplyCommentAdapter, holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onLikeClicked(commentItem)
    }
}
