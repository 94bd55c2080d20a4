/*
 * Binds a vertical list of books with title, score, rating, an optional cover tag, a rounded cover
 * and a play icon for audio books. One corner size, computed on first use, is applied to all four
 * corners through a RoundCornerTransform built on each bind. The play icon reflects
 * AudioServiceManager's current media and play state at bind time. Each bind also attaches a
 * BookPlayClickListener for that row's book.
 */
package app.adapter

import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import app.glide.ext.RoundCornerTransform
import app.player.AudioServiceManager
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BookStoneAdapter constructor(dataSet: MutableList<Book>) :
    BaseQuickAdapter<Book, BaseViewHolder>(R.layout.item_book_stone_vertical, dataSet) {

    /**
     * Lazy, so the adapter's context is read at the first bind and the value is reused for every
     * row afterwards.
     */
    private val coverSize by lazy {
        MediaSessionCompat.a(context, 4)
    }

    override fun convert(holder: BaseViewHolder, item: Book) {
        holder.setText(R.id.textView23, item.title)
        holder.setText(R.id.textView24, item.avgScore)
        val ratingBar = holder.getView<RatingBar>(R.id.ratingBar3)
        ratingBar.rating = item.getRating()

        val cover = holder.getView<ImageView>(R.id.imageView3)
        val bookCoverTag = holder.getView<TextView>(R.id.bookCoverTag)
        // Both null and empty tagStr hide the tag. Visibility is set on both paths so that
        // recycled views do not keep a stale tag.
        if (TextUtils.isEmpty(item.tagStr)) {
            bookCoverTag.visibility = View.GONE
        } else {
            bookCoverTag.text = item.tagStr
            bookCoverTag.visibility = View.VISIBLE
        }

        val stoneCoverSize = coverSize
        val transformation = RoundCornerTransform(
            stoneCoverSize,
            stoneCoverSize,
            stoneCoverSize,
            stoneCoverSize
        )
        Glide.with(context).load(item.cover)
            .apply(RequestOptions.bitmapTransform(transformation))
            .into(cover)

        val view = holder.getView<ImageView>(R.id.bookStoneAudioPlay)
        // Visible only for audioTag 1. It is selected only if the playing media has this bookId
        // and the service reports playing, so other audio books show unselected.
        if (item.audioTag != null && item.audioTag == 1) {
            view.visibility = View.VISIBLE
            val media = AudioServiceManager.getCurrentMedia()
            if (media != null && media.bookId == item.bookId) {
                val playStatePlay = AudioServiceManager.isPlaying()
                view.isSelected = playStatePlay
            } else {
                view.isSelected = false
            }
        } else {
            view.visibility = View.GONE
        }

        // Set on every bind, so a recycled icon always targets the book it currently shows.
        val bookPlayClickListener = BookPlayClickListener(item)
        view.setOnClickListener(bookPlayClickListener)
    }
}
