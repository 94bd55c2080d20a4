/*
 * Binds comments to rows that show the content, the nickname, a formatted time and a
 * circle-cropped avatar.
 */
package app.adapter

import android.support.v4.media.session.MediaSessionCompat
import android.widget.ImageView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Comment
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommentAdapter(data:MutableList<Comment>) : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_cmt,data) {

    override fun convert(holder: BaseViewHolder, item: Comment) {
        holder.setText(R.id.content, item.content)
        holder.setText(R.id.name, item.nickName)
        // A null time is passed as 0L, so the formatter always receives a value.
        holder.setText(R.id.time, MediaSessionCompat.a(item.time ?: 0L))
        val view = holder.getView<ImageView>(R.id.avatar)
        // Glide is tied to the avatar view's lifecycle, and the default avatar is shown both while
        // the image loads and when loading fails.
        Glide.with(view).run {
            load(item.avatar).
            circleCrop().
            placeholder(R.drawable.ic_default_avatar).
            error(R.drawable.ic_default_avatar).
            into(view)
        }
    }
}
