package app.adapter

import android.support.v4.media.session.MediaSessionCompat
import android.widget.ImageView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Comment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import d0.d.a.c
import d0.e.a.c.a.b

class CommentsAdapter(dataSet: MutableList<Comment>) :
    b<Comment, BaseViewHolder>(R.layout.item_cmt, dataSet) {
    override fun a(holder: BaseViewHolder, item: Comment) {
        holder.setText(R.id.content, item.content)
        holder.setText(R.id.name, item.nickName)
        // This id comes from androidx.core's R, not the app's, so item_cmt must use that id. A
        // null time is formatted as 0.
        holder.setText(androidx.core.R.id.time, MediaSessionCompat.a(item.time ?: 0L))
        // 设置用户头像信息
        var avatar = holder.getView<ImageView>(R.id.avatar)
        c.a(avatar).a(item.avatar).c().c(2131165377)
            .b(2131165377).a(avatar)
    }
}
