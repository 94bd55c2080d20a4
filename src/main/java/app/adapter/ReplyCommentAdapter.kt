/*
 * Binds reply posts in a nested list and draws each one like a top-level comment: avatar, rating,
 * content with a greyed reply prefix, date and like state. CommentListAdapter sets listener and
 * the parent commentItem before each data swap, and row taps forward both. A positive maxCount
 * limits the visible rows without trimming the data.
 */
package app.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.CommentItem
import com.galvadex.audiofun.data.model.CommentPost
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import com.bumptech.glide.Glide

class ReplyCommentAdapter(dataSet: MutableList<CommentPost>, private val maxCount: Int = 0): BaseQuickAdapter<CommentPost, BaseViewHolder>(R.layout.item_new_comment_list_module, dataSet) {
    /**
     * This stays null until assigned, and until then reply taps do nothing.
     */
    var listener: CommentListAdapter.CommentActionListener? = null
    /**
     * The parent comment of these replies, passed as baseItem on reply taps; it is null if never
     * set.
     */
    var commentItem: CommentItem? = null

    /**
     * A reply without post_info keeps whatever a previous bind drew.
     */
    override fun convert(holder: BaseViewHolder, item: CommentPost) {
        item.post_info?.let { postInfo ->
            val imgv = holder.getView<ImageView>(R.id.commentItemAvatar)
            val avatar = postInfo.user_info?.avatar ?: ""
            Glide.with(imgv).load(avatar).circleCrop().placeholder(R.drawable.ic_book_default_cover).error(R.drawable.ic_book_default_cover).into(imgv)
            val nickName = postInfo.user_info?.nickname ?: ""
            holder.setText(R.id.commentItemNickName, nickName)
            val ratingBar = holder.getView<RatingBar>(R.id.commentItemRatingBar)
            // A missing or non-numeric score becomes 0 and hides the bar.
            val ratingValue = postInfo.score?.toFloatOrNull() ?: 0f
            if(ratingValue == 0f) {
                ratingBar.visibility = View.GONE
            } else {
                ratingBar.visibility = View.VISIBLE
                ratingBar.rating = ratingValue
            }
            var prefix = ""
            if(!postInfo.reply_nickname.isNullOrEmpty()) {
                prefix = "${context.getString(R.string.comment_response)} ${postInfo.reply_nickname} : "
            }
            if(postInfo.content.isNullOrEmpty()) {
                holder.setVisible(R.id.commentItemContent, false)
            } else {
                holder.setVisible(R.id.commentItemContent, true)
                val strBuilder = SpannableString(prefix + postInfo.content)
                // With no reply nickname the span is zero-width and none of the content is greyed.
                strBuilder.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.gray_99)), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                holder.setText(R.id.commentItemContent, strBuilder)
            }
            // Seconds are scaled to milliseconds, and a null time shows the epoch date.
            val timeText = SimpleDateFormat("yyyy-MM-dd").format(Date((postInfo.created_time ?: 0).toLong() * 1000))
            holder.setText(R.id.commentItemTime, timeText.trim())

            val likeImgV = holder.getView<ImageView>(R.id.commentItemLikeIcon)
            // Only a value of exactly 1 selects the icon.
            likeImgV.isSelected = postInfo.has_liked != null && postInfo.has_liked == 1
            // The like icon gets a CommentItemClickListener built from this reply and this
            // adapter.
            likeImgV.setOnClickListener(CommentItemClickListener(postInfo, this, holder))
            holder.setText(R.id.commentItemLikeCount, postInfo.like_count)

            val commentItemRoot = holder.getView<ViewGroup>(R.id.commentItemRoot)
            // A row tap reports an answer to this reply under the stored parent comment.
            commentItemRoot.setOnClickListener(ReplyClickListener(postInfo, this, holder))
        }
    }

    // A positive maxCount caps how many replies are shown
    override fun getDefItemCount(): Int {
        // maxCount 2 with five replies gives 2 and with one reply gives 1; maxCount 0 gives all of
        // them.
        if(maxCount > 0) {
            if(this.data.size > maxCount) {
                return maxCount
            }
        }
        return this.data.size
    }
}
