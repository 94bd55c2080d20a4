/*
 * Binds comments into compact rows showing content, nickname, time text and a round avatar.
 */
package app.adapter

import android.support.v4.media.session.MediaSessionCompat
import android.widget.ImageView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Comment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter

class CommentsAdapter(dataSet: MutableList<Comment>) :
    BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_cmt, dataSet) {
    override fun convert(holder: BaseViewHolder, item: Comment) {
        holder.setText(R.id.content, item.content)
        holder.setText(R.id.name, item.nickName)
        // The time view id comes from androidx.core's R class, not the app's R, and a null time is
        // passed as 0.
        holder.setText(androidx.core.R.id.time, MediaSessionCompat.a(item.time ?: 0L))
        // 设置用户头像信息
        var avatar = holder.getView<ImageView>(R.id.avatar)
        // Avatar loads show ic_default_avatar while pending and on failure.
        Glide.with(avatar).load(item.avatar).circleCrop().placeholder(R.drawable.ic_default_avatar)
            .error(R.drawable.ic_default_avatar).into(avatar)
    }
}
