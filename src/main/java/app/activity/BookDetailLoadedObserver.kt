/*
 * Opens the book detail activity's buy-chapter dialog whenever the observed value is non-null; a
 * null value does nothing.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity

class BookDetailLoadedObserver<T>(private val activity: TxtBookDetailActivity) : Observer<Any?> {
    override fun onChanged(`object`: Any?) {
        `object`?.let {
            activity.showBuyChapterDetailDialog()
        }
    }
}
