package app.adapter

import android.view.View
import app.player.AudioServiceManager
import app.viewmodel.player.model.AudioInfo
import com.galvadex.audiofun.data.model.Book

class BookPlayClickListener(val book: Book) : View.OnClickListener {

   /**
    * Tapping the book already loaded toggles playback. Any other book starts from an AudioInfo
    * holding only its id and cover.
    */
   override fun onClick(v: View) {
      val playInfo = AudioServiceManager.currentAudioInfo()
      if (playInfo != null && playInfo.bookId == book.bookId) {
         AudioServiceManager.togglePlay()
      } else {
         val infoBuilder = AudioInfo.Builder()
         infoBuilder.bookId = book.bookId
         infoBuilder.cover = book.cover
         val playInfo: AudioInfo = infoBuilder.build()
         AudioServiceManager.playItem(playInfo)
      }
   }
}
