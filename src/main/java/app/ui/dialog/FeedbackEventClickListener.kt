/*
 * Click listener for a row in the feedback event list. It passes the row's event to the dialog's
 * onItemClick when that event is non-null, then dismisses the dialog in every case.
 */
package app.ui.dialog

import android.view.View
import com.galvadex.audiofun.data.model.SwitchConfResult
import com.galvadex.audiofun.ui.dialog.ShowReadFeedBackDialog

class FeedbackEventClickListener(private val owner: ShowReadFeedBackDialog.FeedbackEventAdapter, private val event: SwitchConfResult.AppsFlyerConf.EventBean?) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(this.event != null){
            this.owner.dialog.onItemClick(this.event)
        }
        this.owner.dialog.dismiss()
    }
}
