/*
 * Increments the reader's paymentClickCount on each emission while the activity is not finishing;
 * the Boolean value itself is ignored.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class ReadTxtCountObserver<T>(private val activity: ReadTxtActivity) : Observer<T> {
    override fun onChanged(it: T) {
        (it as Boolean?)
        if (!activity.isFinishing) {
            activity.paymentClickCount++
        }
    }
}
