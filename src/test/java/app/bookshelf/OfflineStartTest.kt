package app.bookshelf

import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start with the server down: the failed device login still opens the main screen; the mall's spinner
 * stops on an empty list, and the shelf shows the pre-installed book from Room.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineStartTest {
    @Test
    fun serverDownStillReachesTheMainScreen() {
        AppDriver.server.stop()
        val main = AppDriver.start()
        val featured = main.fragments[1] as FeaturedFragment
        AppDriver.runUntil { featured.isVisible && !featured.refreshLayout.isRefreshing }
        assertEquals(0, featured.recyclerView.adapter!!.itemCount)
        main.findCachedView(R.id.mMainCheckBookShelf)!!.performClick()
        val shelf = main.fragments[0] as BookShelfFragment
        AppDriver.runUntil { AppDriver.texts(shelf.booksView).contains("Tales of the High Valleys") }
    }
}
