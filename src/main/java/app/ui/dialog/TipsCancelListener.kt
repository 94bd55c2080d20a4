/*
 * Reports a false result to the tips dialog when that dialog is cancelled, for example by a tap
 * outside it.
 */
package app.ui.dialog

import android.content.DialogInterface
import com.galvadex.audiofun.ui.dialog.ShowTipsDialog

//点击dialog外部 取消
class TipsCancelListener(private val dialog: ShowTipsDialog) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        this.dialog.onResult(false)
    }
}
