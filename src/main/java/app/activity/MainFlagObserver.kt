package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.ui.activity.MainActivity

class MainFlagObserver<T>(val activity: MainActivity) : Observer<T> {
    override fun onChanged(value: T) {
        val flag = value as Boolean
        if (!flag) {
            // stateCode drops on every false value, but the login retry runs only while it is still
            // positive.
            if (activity.stateCode > 0) {
                activity.viewModel.loginByDevice()
            }
            activity.stateCode--
        } else {
            if (flag) {
                // A pending deep link is handled once and then cleared.
                activity.lastDeepLinkUri?.let {
                    activity.handleDeepLink(it,6)
                    activity.lastDeepLinkUri = null
                }
            }
        }
        if (flag)
            activity.viewModel.onFlagOn()
    }
}
