/*
 * Checks that tapping the first book of a Featured list opens the detail page. It waits for the
 * mall to draw, scrolls until a list with NormalBookAdapter has a child, taps it, then finds the
 * detail activity among the started intents and reads its KEY_BOOK extra.
 */
package app.bookshelf

import androidx.recyclerview.widget.RecyclerView
import app.adapter.NormalBookAdapter
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Featured tab shows the mall's sections; a tap on a book of a list opens its detail page. */
@RunWith(RobolectricTestRunner::class)
class FeaturedTabTest {
    @Test
    fun mallBookOpensItsDetailPage() {
        val main = AppDriver.start()
        val mall = (main.fragments[1] as FeaturedFragment).recyclerView
        AppDriver.runUntil { AppDriver.texts(mall).contains("Popular now") }
        // "New arrivals" (style 3) lists 30000150 first.
        var list: RecyclerView? = null
        AppDriver.runUntil {
            list = descendants(mall).filterIsInstance<RecyclerView>().firstOrNull { it.adapter is NormalBookAdapter }
            // RecyclerView binds only rows near the viewport, so the mall scrolls 300 px per pass
            // until such a list exists.
            if (list == null) mall.scrollBy(0, 300)
            list?.getChildAt(0) != null
        }
        list!!.getChildAt(0).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Started intents are popped in order until the detail page's, skipping those left by the
        // start.
        val intent = generateSequence { app.nextStartedActivity }.first { it.component?.className == TxtBookDetailActivity::class.java.name }
        assertEquals("30000150", (intent.getParcelableExtra<Book>("KEY_BOOK"))!!.bookId)
    }
}
