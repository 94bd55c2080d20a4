/*
 * Handles picks from a settings list dialog on BookShelfFragment, chosen by index 0 through 7.
 * Options 0 to 2 act and then dismiss the dialog: they show the switch-user dialog, open a
 * purchase page with the current user's token sent as an x-token header, and open the reader for a
 * fixed book. Options 3 to 5 only rewrite the stored endpoint pair, 6 schedules a stat report and
 * 7 jumps to a fixed book; none of these calls dismiss.
 */
package app.bookshelf

import android.content.DialogInterface
import app.util2.PrefsStore
import app.util2.StatUtil
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.ui.activity.WebActivity
import java.util.Collections

class SettingsDialogListener(val fragment: BookShelfFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Any other index matches no branch and does nothing.
        when(which) {
            0 -> { fragment.showSwitchUserDialog(); dialog?.dismiss() }

            1 -> {
                // With no user or no token, nothing opens, but the dialog is still dismissed
                // below.
                AudioBookApp.AppHolder.getInstance().configManager.userLiveData.value?.token?.let {
                    val headers = Collections.singletonMap("x-token",
                        it
                    )
                    WebActivity.startWithHeaders(
                        fragment.requireContext(),
                        "https://test.audiohost.example/api/pay/buy?variant_id=14",
                        headers
                    )
                }
                dialog?.dismiss()
            }

            2 -> {AudioReadActivity.start(fragment.requireActivity(), "30000148", "2000000055"); dialog?.dismiss()}
            3 -> {
                // Cases 3 to 5 overwrite both stored endpoints as a pair so the API and report
                // hosts always come from the same environment. NetworkModule builds its services
                // once per process, so the new hosts are used from the next start.
                PrefsStore.instance.realServiceApi = "http://apitest.audiohost.example/api/"
                PrefsStore.instance.realReportServiceApi = "http://reporttest.audiohost.example/stat/"
            }
            4 -> {
                PrefsStore.instance.realServiceApi = "http://apipre.audiohost.example/api/"
                PrefsStore.instance.realReportServiceApi = "http://reportpre.audiohost.example/api/"
            }
            5 -> {
                PrefsStore.instance.realServiceApi = "https://api.audiohost.example/"
                PrefsStore.instance.realReportServiceApi = "https://report.audiohost.example/"
            }
            6 -> { StatUtil.scheduleReport() }
            7 -> { fragment.viewModel.jumpToBook("30000146")  }
        }
    }
}
