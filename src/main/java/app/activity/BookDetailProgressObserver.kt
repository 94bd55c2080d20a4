/*
 * Drives the book detail activity's loading dialog from each observed ProgressLoadingModel,
 * showing it while showProgress is true and dismissing it otherwise.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.data.model.ProgressLoadingModel
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity

class BookDetailProgressObserver<T>(private val activity: TxtBookDetailActivity) : Observer<Any?> {
    override fun onChanged(`object`: Any?) {
        `object` as ProgressLoadingModel
        if (`object`.showProgress) {
            activity.showLoadingDialog()
        } else {
            activity.dismissLoadingDialog()
        }
    }
}
