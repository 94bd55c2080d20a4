/*
 * Click listener that closes the read feedback dialog, used for its cancel action.
 */
package app.ui.dialog

import android.view.View
import com.galvadex.audiofun.ui.dialog.ShowReadFeedBackDialog

// 取消
class DismissClickListener(private val dialog: ShowReadFeedBackDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
