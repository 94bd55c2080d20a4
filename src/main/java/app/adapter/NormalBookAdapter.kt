/*
 * Draws a flat list of Book rows in item_normal_book: title, score, like count, rating, a rounded
 * cover, an optional tag and a play button whose selected state follows the audio service. Each
 * row's button gets a BookPlayClickListener for its book, which either toggles playback or starts
 * that book.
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
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 普通列表样式
 */
class NormalBookAdapter(dataSet: MutableList<Book>) : BaseQuickAdapter<Book, BaseViewHolder>(
   R.layout.item_normal_book,
   dataSet
) {

   /**
    * Radius applied to all four corners of every cover; it is read once from MediaSessionCompat.a
    * with the context and 10.
    */
   private val cornerRadius: Int by lazy {
      MediaSessionCompat.a(context, 10)
   }


   override fun convert(helper: BaseViewHolder, book: Book) {
      helper.setText(R.id.name, book.title)
      helper.setText(R.id.score, book.avgScore)
      // The like count comes from saveCount; for example, 42 gives "42 likes".
      helper.setText(R.id.textView22, "${book.saveCount} likes")


      helper.getView<RatingBar>(R.id.ratingBar).rating = book.getRating()
      val cover = helper.getView<ImageView>(R.id.bookCover)
      Glide.with(context)
         .load(book.cover)
         .centerCrop()
         .apply(bitmapTransform(
            RoundCornerTransform(
               cornerRadius, cornerRadius,
               cornerRadius, cornerRadius
            )
         ))
         .into(cover)

      val tagView = helper.getView<TextView>(R.id.bookCoverTag)

      val tag = book.tagStr

      // A null or empty tag hides the label with GONE; any other tag is shown.
      if (TextUtils.isEmpty(tag)) {
         tagView.visibility = View.GONE
      } else {
         tagView.text = tag
         tagView.visibility = View.VISIBLE
      }


      val playView = helper.getView<ImageView>(R.id.bookStoneAudioPlay)
      val audioTag = book.audioTag
      // Only audioTag 1 shows the button. It is selected while this book is the current media and
      // playing, and cleared otherwise, so a recycled row never keeps another book's state.
      if (audioTag == 1) {
         playView.visibility = View.VISIBLE
         val isPlayBook = AudioServiceManager.getCurrentMedia()
         if (isPlayBook != null && isPlayBook.bookId == book.bookId) {
            playView.isSelected = AudioServiceManager.isPlaying()
         } else {
            playView.isSelected = false
         }
      } else {
         playView.visibility = View.GONE
      }

      playView.setOnClickListener(BookPlayClickListener(book))
   }


}
