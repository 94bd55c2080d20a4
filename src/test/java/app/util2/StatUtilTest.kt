package app.util2

import app.stat.StatRecordStore
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/**
 * The analytics queue: events wait in stat.db and go to stat/report as app/switch's report_conf says.
 * Its one test stops the shared server at the end, so it stays the only test of this class.
 */
@RunWith(RobolectricTestRunner::class)
class StatUtilTest {

    private val server get() = AppDriver.server
    private val store get() = StatRecordStore.instance

    private fun events(item: String) = server.statEvents().map { it.asJsonObject }
        .filter { it.getAsJsonObject("data")?.get("item")?.asString == item }

    @Test
    fun queuedStatsAreReportedAndClearedAndKeptWhileTheServerIsGone() {
        // report_conf: a report every second, and only then (fewer than report_size events wait).
        server.appSwitch().getAsJsonObject("report_conf").addProperty("report_time", 1)
        AppDriver.start()
        AppDriver.runUntil { server.requests().any { it.endpoint == "app/switch" } }
        StatUtil.recordClickEvent("tc2", curButton = "tc2_9", remark = "30000146")
        AppDriver.runUntil { events("tc2_9").isNotEmpty() && store.countUnsent() == 0 }
        val data = events("tc2_9").single().getAsJsonObject("data")
        assertEquals("tc2", data.get("page").asString)
        assertEquals("30000146", data.getAsJsonObject("params").get("source").asString)
        // The login's own events were sent too, once each.
        assertEquals(1, events("tc9_1_4").size)

        // The server gone: the report fails and the event stays queued; the repository answers an error.
        server.stop()
        StatUtil.recordClickEvent("tc2", curButton = "tc2_10", remark = "")
        AppDriver.runUntil { StatUtil.failCount > 0 }
        assertTrue(store.loadPendingStats(0, 0).any { it.data.contains("\"tc2_10\"") })
        val result = runBlocking { AudioBookApp.getInstance().getRepository().getBookDetail("30000146") }
        assertTrue((result as Result.Error).exception is IOException)
    }
}
