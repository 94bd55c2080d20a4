package app.tracking

import android.os.Looper
import app.util2.ForegroundDetector
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.AudioBookApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Session time (tc9_1_10): back in the foreground, the app reports how long it was away. */
@RunWith(RobolectricTestRunner::class)
class SessionTimeTest {
    @Test
    fun theReturnToTheForegroundReportsTheTimeAway() {
        val server = AppDriver.server
        server.appSwitch().getAsJsonObject("report_conf").addProperty("report_time", 1)
        val main = AppDriver.start()
        val app = AudioBookApp.getInstance()
        val detector = ForegroundDetector.getInstance(app)
        // The main screen pauses and none comes up after it: the app is in the background.
        detector.onActivityPaused(main)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(app.statsPaused)
        // It went there five minutes ago.
        app.lastTime -= 300_000
        detector.onActivityResumed(main)
        fun durations() = server.statEvents().map { it.asJsonObject.getAsJsonObject("data") }
            .filter { it.get("item")?.asString == "tc9_1_10" }.map { it.getAsJsonObject("params").get("duration").asLong }
        AppDriver.runUntil { durations().any { it in 300_000..360_000 } }
    }
}
