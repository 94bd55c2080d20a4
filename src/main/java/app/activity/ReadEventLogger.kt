/*
 * Called with a configured AppsFlyer event, it logs that event by name with the activity's page
 * source as the bookid value, then reapplies the reader's full-screen flags.
 */
package app.activity

import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.data.model.SwitchConfResult
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import java.util.Collections

class ReadEventLogger(private val activity: ReadTxtActivity) :
    Function1<SwitchConfResult.AppsFlyerConf.EventBean, Unit> {
    override fun invoke(event: SwitchConfResult.AppsFlyerConf.EventBean) {
        AppsFlyerLib.getInstance().logEvent(
            activity.applicationContext,
            event.name,
            Collections.singletonMap<String, Any>("bookid", activity.getPageSource())
        )
        activity.setFullScreenFlags()
    }
}
