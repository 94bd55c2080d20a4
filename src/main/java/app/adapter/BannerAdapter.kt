/*
 * Binds book-mall banners to a large cover card in a quick-adapter list. A banner that carries a
 * book shows the book's title, rounded cover, optional tag and, for audio books, a play button
 * whose selected state mirrors whether the player is playing that book. A banner without a book
 * falls back to its own name and cover, with the tag and play button hidden. Each bind attaches a
 * new BannerBookClickListener to the play button.
 */
package app.adapter

import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Banner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.glide.ext.RoundCornerTransform
import app.player.AudioServiceManager

class BannerAdapter(data:MutableList<Banner>) : BaseQuickAdapter<Banner, BaseViewHolder>(R.layout.item_book_stone_child_big,data) {

    /**
     * Computed lazily on the first bind, then shared by every row as the radius for all four
     * corners of the cover transform.
     */
    private val coverSize by lazy { MediaSessionCompat.a(context, 4) }
    override fun convert(holder: BaseViewHolder, banner: Banner) {
        val audioPlay = holder.getView<ImageView>(R.id.bookStoneAudioPlay)
        val coverTag = holder.getView<TextView>(R.id.bookCoverTag)
        // Every branch inside run ends in an assignment, so the block yields Unit, which is
        // non-null; the elvis fallback therefore runs only when book is null.
        banner.book?.run {
            holder.setText(R.id.name, title)
            val coverView = holder.getView<ImageView>(R.id.cover)
            Glide.with(context).load(cover)
                .apply(RequestOptions.bitmapTransform(RoundCornerTransform(coverSize, coverSize, coverSize, coverSize)))
                .into(coverView)
            // Rows are recycled, so both branches set visibility explicitly; without this, a tag
            // from an earlier row could show on a row that has none.
            if (TextUtils.isEmpty(tagStr)) {
                coverTag.visibility = View.GONE
            } else {
                coverTag.text = tagStr
                coverTag.visibility = View.VISIBLE
            }
            val audioTag = audioTag
            // An audioTag of 1 shows the play button; it appears selected only while the player's
            // current media has this banner's bookId and is playing.
            if (audioTag == 1) {
                audioPlay.visibility = View.VISIBLE
                val current = AudioServiceManager.getCurrentMedia()
                if (current != null && current.bookId == banner.bookId) {
                    audioPlay.isSelected = AudioServiceManager.isPlaying()
                } else {
                    audioPlay.isSelected = false
                }
            }else{
                audioPlay.visibility = View.GONE
            }

        } ?: run {
            coverTag.visibility=View.GONE
            holder.setText(R.id.name, banner.bannerName)
            val coverView = holder.getView<ImageView>(R.id.cover)
            Glide.with(context).load(banner.bannerCover)
                .apply(RequestOptions.bitmapTransform(RoundCornerTransform(coverSize, coverSize, coverSize, coverSize)))
                .into(coverView)
            audioPlay.visibility = View.GONE
        }
        // This is set even when the button is hidden; the listener does nothing for a banner with
        // no book.
        audioPlay.setOnClickListener(BannerBookClickListener(banner))
    }
}
