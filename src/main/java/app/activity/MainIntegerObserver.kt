/*
 * Selects the main screen tab given by each non-null integer emitted through LiveData; null values
 * are ignored.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.ui.activity.MainActivity

internal class MainIntegerObserver(private val activity: MainActivity) : Observer<Int?> {

    override fun onChanged(integer: Int?) {
        integer?.let {
            activity.selectTab(integer)
        }
    }
}
