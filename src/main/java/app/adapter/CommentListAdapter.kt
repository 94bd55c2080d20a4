/*
 * Binds top-level comment posts into rows. Each row shows the author, an optional star rating, the
 * content with a greyed reply prefix, the date, the like state and up to two inline replies in a
 * nested ReplyCommentAdapter. Taps are not handled here: small listener objects built on each bind
 * forward them to the single CommentActionListener, which is also handed to the nested reply
 * adapter. Rows are recycled, so every bind rewrites each view it touches and reuses the nested
 * list's layout manager and adapter.
 */
package app.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.CommentItem
import com.galvadex.audiofun.data.model.CommentPost
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import com.bumptech.glide.Glide

class CommentListAdapter(dataSet: MutableList<CommentPost>): BaseQuickAdapter<CommentPost, BaseViewHolder>(R.layout.item_new_comment_list, dataSet) {
    /**
     * The forwarding listeners read this at click time, so a later assignment still reaches like
     * and row taps. The nested reply adapter only gets it on its row's next bind.
     */
    var listener:CommentActionListener? = null

    /**
     * baseItem is the parent comment a reply belongs to; it is null when the reply adapter was
     * never given one.
     */
    interface CommentActionListener {
        fun onItemClicked(actionItem: CommentItem)
        fun onLikeClicked(actionItem: CommentItem)
        fun onReplyClicked(baseItem: CommentItem?, actionItem: CommentItem)
        fun onReplyMoreClicked(baseItem: CommentItem?)
    }
    /**
     * A null post_info skips the whole header section and leaves those views as a previous bind
     * left them, while replies are still bound below.
     */
    override fun convert(holder: BaseViewHolder, item: CommentPost) {
        item.post_info?.let { postInfo ->
            val imgv = holder.getView<ImageView>(R.id.commentItemAvatar)
            val avatar = postInfo.user_info?.avatar ?: ""
            // The default cover shows while loading and also replaces the avatar if loading fails.
            Glide.with(imgv).load(avatar).circleCrop().placeholder(R.drawable.ic_book_default_cover).error(R.drawable.ic_book_default_cover).into(imgv)
            val nickName = postInfo.user_info?.nickname ?: ""
            holder.setText(R.id.commentItemNickName, nickName)
            val ratingBar = holder.getView<RatingBar>(R.id.commentItemRatingBar)
            // A null or non-numeric score becomes 0, which hides the bar; "4.5" sets a rating of
            // 4.5, while "abc" hides the bar.
            val ratingValue = postInfo.score?.toFloatOrNull() ?: 0f
            if(ratingValue == 0f) {
                ratingBar.visibility = View.GONE
            } else {
                ratingBar.visibility = View.VISIBLE
                ratingBar.rating = ratingValue
            }
            // The prefix stays empty unless the post answers someone; then it holds the response
            // label, the nickname and a colon.
            var prefix = ""
            if(!postInfo.reply_nickname.isNullOrEmpty()) {
                prefix = "${context.getString(R.string.comment_response)} ${postInfo.reply_nickname} : "
            }
            if(postInfo.content.isNullOrEmpty()) {
                holder.setVisible(R.id.commentItemContent, false)
            } else {
                holder.setVisible(R.id.commentItemContent, true)
                val strBuilder = SpannableString(prefix + postInfo.content)
                // Only the prefix is greyed. With no reply nickname the span covers zero
                // characters and all of the content keeps the default colour.
                strBuilder.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.gray_99)), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                holder.setText(R.id.commentItemContent, strBuilder)
            }
            // created_time is in seconds and is scaled to milliseconds, then formatted in the
            // default time zone; 86400 gives 1970-01-02 in UTC, and a null time shows the epoch
            // date.
            val timeText = SimpleDateFormat("yyyy-MM-dd").format(Date((postInfo.created_time ?: 0).toLong() * 1000))
            holder.setText(R.id.commentItemTime, timeText.trim())

            val likeImgV = holder.getView<ImageView>(R.id.commentItemLikeIcon)
            // Only a has_liked value of exactly 1 selects the icon; null or any other number
            // leaves it unselected.
            likeImgV.isSelected = postInfo.has_liked != null && postInfo.has_liked == 1
            likeImgV.setOnClickListener(LikeClickListener(postInfo, this, holder))
            holder.setText(R.id.commentItemLikeCount, postInfo.like_count)

            val commentItemRoot = holder.getView<ViewGroup>(R.id.commentItemRoot)
            commentItemRoot.setOnClickListener(CommentClickListener(postInfo, this, holder))
        }

        // Replies come from post_list whether or not post_info exists; an empty or null list hides
        // the whole reply group.
        val replyGroup = holder.getView<ViewGroup>(R.id.commentItemReplyGroup)
        val replyList = item.post_list
        if(replyList.isNullOrEmpty()) {
            replyGroup.visibility = View.GONE
        } else {
            replyGroup.visibility = View.VISIBLE
            val replyRecyclerView = holder.getView<RecyclerView>(R.id.commentItemReplyRecyclerView)
            // A recycled row keeps its nested RecyclerView, so the layout manager and adapter are
            // created only once and later binds just swap the data.
            if(replyRecyclerView.layoutManager == null) {
                replyRecyclerView.layoutManager = LinearLayoutManager(context)
            }
            if(replyRecyclerView.adapter == null) {
                // maxCount 2 caps the inline replies at two, however many the post has.
                replyRecyclerView.adapter = ReplyCommentAdapter(mutableListOf(), 2)
            }
            (replyRecyclerView.adapter as? ReplyCommentAdapter)?.let { rlycAdapter ->
                rlycAdapter.listener = this.listener
                // The parent comment is stored so reply taps can report which comment they answer;
                // the listener is copied on every bind so it follows any reassignment.
                rlycAdapter.commentItem = item.post_info
                rlycAdapter.setNewData(replyList.toMutableList())
            }
            val replyMore = holder.getView<TextView>(R.id.commentItemReplyMore)
            // The link appears only when there are more replies than the two shown inline; five
            // replies give "5 Responder", and a tap hands the parent comment to
            // onReplyMoreClicked.
            if(replyList.size > 2) {
                replyMore.visibility = View.VISIBLE
                replyMore.text = "${replyList.size} Responder"
                replyMore.setOnClickListener(ReplyMoreClickListener(this, replyMore, item))
            } else {
                replyMore.visibility = View.GONE
            }
        }
    }

    override fun getDefItemCount(): Int = this.data.size
}
