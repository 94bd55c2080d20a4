/*
 * Opens the reader's buy-chapter dialog whenever any non-null event arrives; the event's content
 * is neither read nor marked handled.
 */
package app.activity

import androidx.lifecycle.Observer
import app.util2.Event
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

internal class ReadTxtInitObserver(private val activity: ReadTxtActivity) : Observer<Event<*>?> {

    override fun onChanged(event: Event<*>?) {
        event?.let {
            activity.showBuyChapterDialog()
        }
    }
}
