/*
 * Decides whether queued stat records should be sent now. Nothing happens until the unsent count
 * reaches the reporter's flushThreshold. After failures it waits out a growing, jittered back-off,
 * measured from reporter.lastTime, before calling scheduleReport.
 */
package app.util2

import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import app.stat.StatRecordStore
import kotlin.math.min

/**
 * 数据上报检测
 */
internal class StatCheckTask(private val reporter: StatUtil) : Runnable {

    override fun run() {
        val count: Int = StatRecordStore.instance.countUnsent()

        AppsFlyerLib.getInstance().logEvent(AudioBookApp.getInstance(), "check_statistics_count_1", emptyMap())
        if (count >= reporter.flushThreshold) {
            if (reporter.failCount != 0) {
                //失败次数越多等待越久，最多600s
                val tempDelay =
                    min(3 shl (reporter.failCount - 1), 600)
                val delay = tempDelay + reporter.random.nextInt(10) //最大误差10s
                AppLogger.debug(
                    "StatUtil",
                    "checkStatisticsCount-->$delay---reportFailCount-->${reporter.failCount}"
                )
                val gap: Long = System.currentTimeMillis() - reporter.lastTime
                if (gap < delay * 1000) {
                    AppsFlyerLib.getInstance().logEvent(AudioBookApp.getInstance(), "check_statistics_count_2", emptyMap())
                    return
                }
            } else {
                AppLogger.debug(
                    "StatUtil",
                    "checkStatisticsCount-->0---reportFailCount-->${reporter.failCount}"
                )
            }
            AppsFlyerLib.getInstance().logEvent(AudioBookApp.getInstance(), "check_statistics_count_3", emptyMap())
            reporter.scheduleReport()
        }
    }
}
