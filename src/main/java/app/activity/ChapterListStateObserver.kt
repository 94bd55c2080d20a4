/*
 * Opens the buy dialog for every non-null Event posted; its content and handled flag are not
 * checked.
 */
package app.activity

import androidx.lifecycle.Observer
import app.util2.Event
import com.galvadex.audiofun.ui.activity.ChapterListActivity

class ChapterListStateObserver<T>(private val activity: ChapterListActivity) : Observer<T> {
    override fun onChanged(value: T) {
        val event = value as Event<*>?
        if (event != null) {
            ChapterListActivity.showBuyDialog(activity)
        }
    }
}
