/*
 * Opens the audio reader's buy-chapter dialog whenever the observed value is non-null; a null
 * value does nothing.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.ui.activity.AudioReadActivity

class ReadLoadedObserver<T>(private val activity: AudioReadActivity) : Observer<Any?> {
    override fun onChanged(`object`: Any?) {
        `object`?.let {
            activity.showBuyChapterDialog()
        }
    }
}
