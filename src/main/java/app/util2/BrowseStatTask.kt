/*
 * Runnable that records one browse event. It builds the stat data with the browse time and label,
 * logs a start marker to AppsFlyer, stores the data as a string in StatRecordStore, logs the
 * returned id, and then asks StatUtil to report pending records.
 */
package app.util2

import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import app.stat.StatRecordStore

internal class BrowseStatTask(
    private val reporter: StatUtil,
    private val sessionId: String,
    private val currentTime: Long,
    private val browseTime: Long,
    private val label: String
) : Runnable {

    override fun run() {
        val data =
            StatUtil.buildStatData(
                reporter,
                StatUtil.EventType.BROWSE_EVENT,
                sessionId, currentTime, browseTime, "", "", "", label, "", null
            )
        AppsFlyerLib.getInstance().logEvent(AudioBookApp.getInstance(), "stat_insert_start", emptyMap())
        val id = StatRecordStore.instance.insertStat(data.toString())
        StatUtil.logInsertResult(reporter,id)
        StatUtil.reportPending(reporter)
    }
}
