package app.bookshelf

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.util2.PrefsStore
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The shelf's hidden menu entry (GONE; a debug build's user taps it) switches to a new device user and stores the test hosts. */
@RunWith(RobolectricTestRunner::class)
class DeveloperMenuTest {
    @Test
    fun menuSwitchesUserAndStoresTheHosts() {
        val main = AppDriver.start()
        AppDriver.runUntil { AppDriver.server.statEvents().isNotEmpty() }
        main.findCachedView(R.id.mMainCheckBookShelf)!!.performClick()
        val shelf = main.fragments[0] as BookShelfFragment
        AppDriver.runUntil { shelf.isVisible }
        val choose = { item: Int ->
            shelf.requireView().findViewById<View>(R.id.menu).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0L)
        }
        choose(0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.runUntil { AppDriver.server.users().size == 2 }
        // Stored only: the services keep the stub's hosts until the next start, so no request goes to these.
        choose(3)
        assertEquals("http://apitest.audiohost.example/api/", PrefsStore.realServiceApi)
        assertEquals("http://reporttest.audiohost.example/stat/", PrefsStore.realReportServiceApi)
    }
}
