/*
 * Turns a GetProductUiModel into loading and message UI on the chapter list. showProgress opens
 * the loading dialog. An unhandled error closes it and passes the exception message to
 * MediaSessionCompat.a, and an unhandled success just closes it.
 */
package app.activity

import android.support.v4.media.session.MediaSessionCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.tracking.ViewIds
import com.galvadex.audiofun.data.model.GetProductUiModel
import com.galvadex.audiofun.ui.activity.ChapterListActivity

class ChapterListUiObserver<T>(private val activity: ChapterListActivity) : Observer<T> {
    override fun onChanged(value: T) {
        val uiModel = value as GetProductUiModel?
        if (uiModel != null) {
            if (uiModel.showProgress) {
                activity.showLoadingDialog()
            }
            // Events whose handled flag is set are skipped, so a model delivered again does not
            // repeat the message.
            uiModel.showError?.let { oneTimeEvent ->
                if (!oneTimeEvent.handled) {
                    (oneTimeEvent.getContentIfNotHandled() as Exception?)?.let {
                        activity.dismissLoadingDialog()
                        // A null exception message becomes an empty string.
                        MediaSessionCompat.a(
                            activity.findViewById<ConstraintLayout>(ViewIds.mChaptersRoot),
                            it.message.orEmpty(),
                            0,
                            2
                        )
                    }
                }
            }
            // The success content is only tested for non-null; its text is not shown.
            uiModel.showSuccess?.let { oneTimeEvent ->
                if (!oneTimeEvent.handled) {
                    (oneTimeEvent.getContentIfNotHandled() as String?)
                        ?.let {
                            activity.dismissLoadingDialog()
                        }
                }
            }

        }
    }
}
