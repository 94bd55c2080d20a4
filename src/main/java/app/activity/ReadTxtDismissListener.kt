/*
 * Reapplies the reader's full-screen flags when a dialog it is attached to is dismissed.
 */
package app.activity

import android.content.DialogInterface
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class ReadTxtDismissListener(private val activity: ReadTxtActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        activity.setFullScreenFlags()
    }
}
