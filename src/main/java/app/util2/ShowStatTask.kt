/*
 * Runnable that records one show event. It mirrors ClickStatTask, passing the show fields in the
 * same argument slots under EventType.SHOW_EVENT with zero duration.
 */
package app.util2

import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import app.stat.StatRecordStore
import com.google.gson.JsonObject

internal class ShowStatTask(
    private val reporter: StatUtil,
    private val sessionId: String,
    private val currentTime: Long,
    private val showEvent: String,
    private val showArea: String,
    private val showArea2: String,
    private val showArea3: String,
    private val params: JsonObject?
) : Runnable {

    override fun run() {
        val data =
            StatUtil.buildStatData(
                reporter,
                StatUtil.EventType.SHOW_EVENT,
                sessionId, currentTime, 0L, showEvent, showArea, "", showArea2, showArea3, params
            )
        // Logs the AppsFlyer marker, stores the data string, logs the insert result and then
        // triggers pending reports, in that order.
        AppsFlyerLib.getInstance().logEvent(AudioBookApp.getInstance(), "stat_insert_start", emptyMap())
        val id = StatRecordStore.instance.insertStat(data.toString())
        StatUtil.logInsertResult(reporter,id)
        StatUtil.reportPending(reporter)
    }
}
