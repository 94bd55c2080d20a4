/*
 * Binds the bookshelf with two row types: type 1 shows a Book with a rounded cover, title, tag and
 * play icon, and type 2 is an add-book entry that convert leaves as laid out. The payload overload
 * rebinds type-1 rows fully when a PlayInfo arrives, so their play icons follow
 * AudioServiceManager. Other payloads are passed to the base class.
 */
package app.adapter

import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.audio.model.PlayInfo
import app.glide.ext.RoundCornerTransform
import app.player.AudioServiceManager
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShelfAdapter(dataSet: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataSet) {

    /**
     * Computed once on first use from the adapter's context, then shared by every cover.
     */
    private val coverSize by lazy {
        MediaSessionCompat.a(context, 4)
    }

    init {
        addItemType(1, R.layout.item_shelf_book)
        addItemType(2, R.layout.item_shelf_add_book)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // The type and class checks both guard the cast. A type-1 item that is not a Book is left
        // unbound.
        if (item.itemType == 1 && item is Book) {
            val book: Book = item as Book
            val cover = holder.getView<ImageView>(R.id.bookCover)
            holder.setText(R.id.itemDetailDescription, book.title)
            val stoneCoverSize = coverSize
            val transformation = RoundCornerTransform(
                stoneCoverSize,
                stoneCoverSize,
                stoneCoverSize,
                stoneCoverSize
            )
            // default_cover is shown while loading and when the load fails, so a missing cover
            // still shows an image.
            Glide.with(context).load(book.cover)
                .apply(RequestOptions.bitmapTransform(transformation))
                .placeholder(R.mipmap.default_cover)
                .error(R.mipmap.default_cover)
                .into(cover)
            val bookCoverTag = holder.getView<TextView>(R.id.bookCoverTag)
            // Null or empty tagStr hides the tag, and visibility is reset on both paths for
            // recycled views.
            if (TextUtils.isEmpty(book.tagStr)) {
                bookCoverTag.visibility = View.GONE
            } else {
                bookCoverTag.text = book.tagStr
                bookCoverTag.visibility = View.VISIBLE
            }

            val view = holder.getView<ImageView>(R.id.bookShelfAudioPlay)
            // Shown only for audioTag 1, and selected only while the current media is this book
            // and the service is playing.
            if (book.audioTag != null && book.audioTag == 1) {
                view.visibility = View.VISIBLE
                val media = AudioServiceManager.getCurrentMedia()
                if (media != null && media.bookId == book.bookId) {
                    val playStatePlay = AudioServiceManager.isPlaying()
                    view.isSelected = playStatePlay
                } else {
                    view.isSelected = false
                }
            } else {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Any PlayInfo in the payloads triggers one full rebind of a type-1 row and ends the loop.
     * Type-2 rows and other payloads go to the base class.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.convert(holder, item, payloads)
        } else {
            payloads.forEach {
                if (item.itemType == 1 && it is PlayInfo) {
                    convert(holder, item)
                    return
                }
            }
            super.convert(holder, item, payloads)
        }
    }
}
