/*
 * A callback that receives a BaseDialog to act on.
 */
package app.viewmodel

import com.galvadex.audiofun.ui.BaseDialog

interface DialogCallback{

    fun handleDialog(dialog: BaseDialog)
}
