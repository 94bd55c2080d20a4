/*
 * Binds comment posts into chapter-end comment rows, showing at most two of them whatever the list
 * size.
 */
package app.adapter

import android.widget.ImageView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.CommentPost
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import java.text.SimpleDateFormat
import java.util.Date

class ChapterEndCommentAdapter(dataSet: MutableList<CommentPost>) :
    BaseQuickAdapter<CommentPost, BaseViewHolder>(R.layout.item_chapter_end_comment, dataSet) {

    override fun convert(holder: BaseViewHolder, item: CommentPost) {
        item.run {
            // When post_info is null, none of the row's views are set here.
            post_info?.apply {
                holder.setText(R.id.mItemCommentNickName, user_info?.nickname ?: "")
                holder.setText(R.id.mItemCommentContent, content)
                // 秒级时间戳转为日期
                val time = created_time?:0
                val dateString = SimpleDateFormat("yyyy-MM-dd").format(Date(time.toLong()*1000))
                holder.setText(R.id.mItemCommentTime, dateString.trim())
                val likeView = holder.getView<ImageView>(R.id.mItemCommentLikeIcon)
                // has_liked equal to 1 selects the like icon; any other value, including null,
                // clears it.
                likeView.isSelected = has_liked == 1
                holder.setText(R.id.mItemCommentLike, like_count)
            }
        }
    }

    /**
     * Yields data.size capped at 2: sizes 0, 1 and 2 pass through, and 5 gives 2.
     */
    override fun getDefItemCount(): Int {
        return if (data.size > 2) {
            2
        } else {
            data.size
        }
    }

}
