/*
 * Opens a book emitted by LiveData. An audioTag of exactly 1 opens AudioReadActivity by bookId.
 * Any other value, including null, opens ReadTxtActivity with MainActivity's simple name. Null
 * values are ignored. The value is cast to Book?, so only Book values may be observed.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.ui.activity.MainActivity
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class MainBookObserver<T>(val activity: MainActivity) : Observer<T> {
    override fun onChanged(value: T) {
        val book = value as Book?
        if (book != null) {
            if (book.audioTag == null || book.audioTag != 1) {
                ReadTxtActivity.start(activity, book, MainActivity::class.java.simpleName)
            } else {
                AudioReadActivity.start(activity, book.bookId)
            }
        }
    }

}
