/*
 * Stores each non-null value posted to it as the reader's bookListBean; a null leaves the previous
 * value in place.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.data.model.BookListBean
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class ReadTxtBookListObserver<T>(private val activity: ReadTxtActivity) : Observer<T> {
    override fun onChanged(it: T) {
        if (it != null) {
            activity.bookListBean = it as BookListBean?
        }
    }
}
