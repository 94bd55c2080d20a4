/*
 * Maps a LiveData loading flag to the activity's loading dialog: true shows it, false dismisses
 * it.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.ui.activity.ChapterListActivity

/**
 * Loading observer
 */
class ChapterListLoadingObserver(private val activity: ChapterListActivity) : Observer<Boolean?> {
    override fun onChanged(loading: Boolean?) {
        // A null value changes nothing.
        loading?.run {
            if (this) {
                activity.showLoadingDialog()
            } else {
                activity.dismissLoadingDialog()
            }
        }
    }
}
