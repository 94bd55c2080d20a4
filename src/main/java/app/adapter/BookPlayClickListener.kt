package app.adapter

import android.view.View
import app.player.AudioServiceManager
import app.audio.model.PlayInfo
import com.galvadex.audiofun.data.model.Book

class BookPlayClickListener(val book: Book) : View.OnClickListener {

   /**
    * Tapping the book already loaded toggles playback. Any other book starts from a PlayInfo
    * holding only its id and cover.
    */
   override fun onClick(v: View) {
      val playInfo = AudioServiceManager.getCurrentMedia()
      if (playInfo != null && playInfo.bookId == book.bookId) {
         AudioServiceManager.play()
      } else {
         val infoBuilder = PlayInfo.PlayInfoBuilder()
         infoBuilder.bookId = book.bookId
         infoBuilder.cover = book.cover
         val playInfo: PlayInfo = infoBuilder.build()
         AudioServiceManager.playItem(playInfo)
      }
   }
}
