/*
 * Forwards a tap on the "more replies" text, with the parent comment, to onReplyMoreClicked, but
 * only while that text is visible.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import com.galvadex.audiofun.data.model.CommentPost

class ReplyMoreClickListener(private val adapter: CommentListAdapter, private val view: TextView, private val post: CommentPost): View.OnClickListener {
    override fun onClick(v: View?) {
        if(view.visibility == View.VISIBLE) {
            adapter.listener?.onReplyMoreClicked(post.post_info)
        }
    }
}
