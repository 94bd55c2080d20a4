/*
 * Click listener that finishes the web activity, closing the page.
 */
package app.activity

import android.view.View
import com.galvadex.audiofun.ui.activity.WebActivity

class WebActivityCloseListener(private val activity: WebActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
