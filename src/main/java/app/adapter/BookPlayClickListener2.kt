package app.adapter

import android.view.View
import app.audio.model.PlayInfo
import app.player.AudioServiceManager
import com.galvadex.audiofun.data.model.Book

class BookPlayClickListener2(private val book: Book): View.OnClickListener {
    override fun onClick(v: View?) {
        val currentPlay = AudioServiceManager.getCurrentMedia()
        // A media of the same bookId means this book is already loaded and only needs to resume.
        if(currentPlay != null && currentPlay.bookId == book.bookId) {
            AudioServiceManager.play()
            return
        }
        val playInfo = PlayInfo.PlayInfoBuilder().bookId(book.bookId).cover(book.cover).build()
        AudioServiceManager.playItem(playInfo)
    }
}
