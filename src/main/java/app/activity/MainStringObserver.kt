/*
 * Opens the audio reader for each non-null value, cast to String as a book id; a value of another
 * type throws ClassCastException.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.ui.activity.MainActivity

class MainStringObserver<T>(val activity: MainActivity) : Observer<T> {
    override fun onChanged(bookId: T) {
        if (bookId != null) {
            AudioReadActivity.start(activity, bookId as String)
        }
    }

}
