/*
 * A loading dialog that gives BaseDialog the dialog_loading layout and a fixed show tag, and binds
 * no views.
 */
package com.galvadex.audiofun.widget

import android.view.View

import androidx.annotation.Keep

import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.BaseDialog

@Keep
class LoadingDialog : BaseDialog() {
    override fun getLayoutRes(): Int {
        return R.layout.dialog_loading
    }

    override fun bindView(v: View) {
    }

    override fun getShowTag(): String {
        return TAG
    }

    companion object {
        const val TAG = "LoadingDialog"
    }
}
