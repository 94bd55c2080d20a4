/*
 * Plays a book on tap. If this book is already the current media, the player resumes; otherwise a
 * PlayInfo is built from the book's id and cover and handed to playItem.
 */
package app.adapter

import android.view.View
import com.galvadex.audiofun.data.model.Book
import app.audio.model.PlayInfo
import app.player.AudioServiceManager

class BookClickListener(private val book: Book) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val current = AudioServiceManager.getCurrentMedia()
        if (current != null && current.bookId == book.bookId) {
            AudioServiceManager.play()
            return
        }
        val info = PlayInfo.PlayInfoBuilder().apply { bookId = book.bookId; cover = book.cover }.build()
        AudioServiceManager.playItem(info)
    }
}
