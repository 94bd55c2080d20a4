/*
 * Binds comments into rows with a round avatar, a nickname, a role badge image, a time text and an
 * expandable content body.
 */
package app.adapter

import android.support.v4.media.session.MediaSessionCompat
import android.widget.ImageView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Comment
import com.galvadex.audiofun.widget.ExpandableTextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter

class CommendListAdapter(dataSet: MutableList<Comment>) :
    BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_commend_list, dataSet) {

    override fun convert(holder: BaseViewHolder, item: Comment) {
        // 设置用户头像信息
        var avatar = holder.getView<ImageView>(R.id.item_commend_list_avatar)
        // Both a pending and a failed avatar load show ic_default_avatar.
        Glide.with(avatar).load(item.avatar).circleCrop().placeholder(R.drawable.ic_default_avatar)
            .error(R.drawable.ic_default_avatar).into(avatar)

        holder.setText(R.id.item_commend_list_nickname, item.nickName)

        var sign = holder.getView<ImageView>(R.id.item_commend_list_sign)
        // A null roleTypeUrl is loaded as an empty string rather than skipped.
        Glide.with(sign).load(item.roleTypeUrl ?: "").into(sign)
        holder.setText(R.id.item_commend_list_time, MediaSessionCompat.a(item.time ?: 0L))

        val content = holder.getView<ExpandableTextView>(R.id.item_commend_list_ExpandableTextView)
        // measuredWidth comes from the view's last measure pass and can be 0 before its first
        // layout.
        content.availableWidth = content.measuredWidth
        content.text = item.content ?: ""

    }
}
