/*
 * Copies the user's point balance into the reader's page loader whenever a user update arrives. It
 * redraws the page so the shown balance matches the stored one.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.data.model.User
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

internal class UserPointObserver(private val activity: ReadTxtActivity) : Observer<User?> {

    override fun onChanged(data: User?) {
        data?.run {
            activity.mTxtPageLoader.run {
                // Redraws only when the balance changed and no page turn is animating.
                if (coinBalance != point) {
                    coinBalance = point
                    if (!pageView.isAnimating()) {
                        pageView.refreshPage(false)
                    }
                }
            }
        }
    }
}
