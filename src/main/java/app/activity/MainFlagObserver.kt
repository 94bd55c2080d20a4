package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.ui.activity.MainActivity

class MainFlagObserver<T>(val activity: MainActivity) : Observer<T> {
    override fun onChanged(value: T) {
        val flag = value as Boolean
        if (!flag) {
            // defaultSource drops on every false value, but onFlagOff runs only while it is still
            // positive.
            if (activity.defaultSource > 0) {
                activity.viewModel.onFlagOff()
            }
            activity.defaultSource--
        } else {
            if (flag) {
                // A pending deep link is handled once and then cleared.
                activity.pendingUri?.let {
                    activity.handleDeepLink(it,6)
                    activity.pendingUri = null
                }
            }
        }
        if (flag)
            activity.viewModel.onFlagOn()
    }
}
