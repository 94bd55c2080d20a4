/*
 * Shows the web activity's loading dialog for true and dismisses it for false; null values are
 * ignored.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.ui.activity.WebActivity

class WebLoadingObserver<T>(private val activity: WebActivity) : Observer<T> {
    override fun onChanged(value: T) {
        val value = value as Boolean?
        if (value != null) {
            if (value) {
                activity.showLoadingDialog()
            } else {
                activity.dismissLoadingDialog()
            }
        }
    }
}
