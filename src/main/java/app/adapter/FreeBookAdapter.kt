/*
 * Binds books into free-book list rows. Each row shows a cover with rounded corners, an optional
 * tag, and a play icon for audio books that follows the current playback. It also shows author,
 * score and score-count text. The corner size is computed lazily on first use and reused for every
 * row.
 */
package app.adapter

import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import app.glide.ext.RoundCornerTransform
import app.player.AudioServiceManager

class FreeBookAdapter(list: MutableList<Book>) :
    BaseQuickAdapter<Book, BaseViewHolder>(R.layout.item_book_free_list, list) {

    /**
     * 封面图片的圆角角度
     */
    private val coverSize by lazy {
        MediaSessionCompat.a(context, 4)
    }

    override fun convert(holder: BaseViewHolder, item: Book) {
        val playView = holder.getView<ImageView>(R.id.itemFreeBookCoverAudioPlay)
        holder.setText(R.id.itemFreeBookName, item.title)
        // 设置图片
        val cover = holder.getView<ImageView>(R.id.itemFreeBookCover)
        // One value sets all four corners of the transform.
        val coverSize = coverSize.toInt()
        val radius = RoundCornerTransform(coverSize, coverSize, coverSize, coverSize)
        Glide.with(context)
            .load(item.cover)
            .apply(RequestOptions.bitmapTransform(radius))
            .into(cover)
        val tagView = holder.getView<TextView>(R.id.bookCoverTag)
        // TextUtils.isEmpty treats both null and "" as empty and hides the tag; any other text is
        // shown.
        if (TextUtils.isEmpty(item.tagStr)) {
            tagView.visibility = View.GONE
        } else {
            tagView.text = item.tagStr
            tagView.visibility = View.VISIBLE
        }
        // The selected state reflects playback only at bind time, so rows must be rebound to
        // follow later play or pause changes.
        if (item.audioTag == 1) {
            playView.visibility = View.VISIBLE
            val audio = AudioServiceManager.getCurrentMedia()
            // The icon is selected only when the current audio's bookId equals this bookId and
            // playback is running.
            if (audio != null && audio.bookId == item.bookId) {
                playView.isSelected = AudioServiceManager.isPlaying()
            } else {
                playView.isSelected = false
            }
        } else {
            playView.visibility = View.GONE
        }

        // The author text is a colon followed by authorName; for example, authorName X gives ":X".
        holder.setText(R.id.itemFreeBookAuthor, ":" + item.authorName)
        holder.setText(R.id.itemFreeBookCommendCount, item.avgScore)
        // scoreCount is converted with toString before setText, while avgScore is passed as it is.
        holder.setText(
            R.id.itemFreeBookStartCount,
            item.scoreCount.toString()
        )
    }

}
