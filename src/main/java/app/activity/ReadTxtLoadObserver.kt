/*
 * Drives the reader's loading dialog from a product-loading UI model. A progress flag shows the
 * dialog. An unhandled error hides it and reports the message; an unhandled success only hides it.
 */
package app.activity

import android.support.v4.media.session.MediaSessionCompat
import androidx.lifecycle.Observer
import com.galvadex.audiofun.data.model.GetProductUiModel
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

internal class ReadTxtLoadObserver(private val activity: ReadTxtActivity) : Observer<GetProductUiModel?> {

    override fun onChanged(uiModel: GetProductUiModel?) {
        uiModel?.run {
            if (showProgress) activity.showLoadingDialog()

            // The handled check skips events already consumed, so the same model delivered again
            // does not repeat the error.
            showError?.takeIf { !it.handled }?.getContentIfNotHandled()?.let {
                activity.dismissLoadingDialog()
                MediaSessionCompat.a(activity.mDlSlide, it.message ?: "", 0, 2)
            }

            showSuccess?.takeIf { !it.handled }?.getContentIfNotHandled()?.let {
                activity.dismissLoadingDialog()
            }
        }
    }
}
