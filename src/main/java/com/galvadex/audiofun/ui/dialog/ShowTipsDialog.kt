/*
 * A tips dialog using the tips layout. Cancelling it is handled by TipsCancelListener, and callers
 * can assign onResult to receive a close flag.
 */
package com.galvadex.audiofun.ui.dialog

import android.app.Dialog
import android.content.Context

import app.ui.dialog.BooleanIgnoreLambda
import app.ui.dialog.TipsCancelListener

import com.galvadex.audiofun.R

/**
 * 提示弹窗
 */
class ShowTipsDialog(context: Context) : Dialog(context, R.style.loading_dialog_style) {
    /**
     * Ignores the result until a caller assigns a handler.
     */
    var onResult: (isClose: Boolean) -> Unit = BooleanIgnoreLambda

    init {
        setContentView(R.layout.tips_dialog)
        setOnCancelListener(TipsCancelListener(this))
    }
}
