/*
 * Runnable that records one click event and then triggers reporting of pending records.
 */
package app.util2

import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import app.stat.StatRecordStore
import com.google.gson.JsonObject

internal class ClickStatTask(
    private val reporter: StatUtil,
    private val sessionId: String,
    private val currentTime: Long,
    private val clickEvent: String,
    private val clickArea: String,
    private val clickArea2: String,
    private val clickArea3: String,
    private val params: JsonObject?
) : Runnable {

    override fun run() {
        // Clicks carry no duration, so 0L fills the slot BrowseStatTask uses for browse time, and
        // the slot between clickArea and clickArea2 is always empty.
        val data =
            StatUtil.buildStatData(
                reporter,
                StatUtil.EventType.CLICK_EVENT,
                sessionId,
                currentTime,
                0L,
                clickEvent,
                clickArea,
                "",
                clickArea2,
                clickArea3,
                params
            )
        AppsFlyerLib.getInstance().logEvent(AudioBookApp.getInstance(), "stat_insert_start", emptyMap())
        // The record is inserted before reportPending runs, on whatever thread executes this task.
        val id = StatRecordStore.instance.insertStat(data.toString())
        StatUtil.logInsertResult(reporter,id)
        StatUtil.reportPending(reporter)
    }
}
