/*
 * Forwards every click on the views it is set on to the main screen's tab handler.
 */
package app.activity

import android.view.View
import com.galvadex.audiofun.ui.activity.MainActivity

internal class MainClickListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.onTabClicked(view)
    }
}
