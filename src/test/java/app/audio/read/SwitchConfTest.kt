/*
 * Checks that a report_switch of 2 in the app/switch answer does not stop the other configs from
 * being stored at start. The stub's answer is edited before the start, and a set launchConf is
 * taken as the sign that the answer was stored.
 */
package app.audio.read

import app.util2.PrefsStore
import com.galvadex.audiofun.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start's app/switch answer: each config it carries is kept, as MainViewModel.getSwitchConf stores them. */
@RunWith(RobolectricTestRunner::class)
class SwitchConfTest {
    @Test
    fun reportingSwitchedOffStillKeepsTheOtherConfigs() {
        val conf = AppDriver.server.appSwitch()
        conf.getAsJsonObject("report_conf").addProperty("report_switch", 2)
        conf.getAsJsonObject("appsflyer_conf").addProperty("title", "How is the book?")
        AppDriver.start()
        AppDriver.runUntil { PrefsStore.launchConf != null }
        assertEquals("How is the book?", PrefsStore.appsFlyerConf!!.title)
        assertEquals(3, PrefsStore.unPaymentConf!!.payment_click_num)
    }
}
