/*
 * Checks paging in the daily-picks list opened from the Featured tab. Before the app starts, the
 * stub server's seed JSON is read by reflection and list "3" is doubled to twelve books. The first
 * page then loads ten, and a load-more must request offset 10 with page size 10 and append the
 * last two.
 */
package com.galvadex.audiofun

import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.ui.activity.FreeBookListActivity
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The Featured tab's "Daily picks" tile opens the book list, which pages to its second page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FreeBookListTest {

    @Test
    fun dailyPicksPagesToSecondPage() {
        // Twelve daily picks on the server (its six books twice), so the list has a second page of two.
        val seed = StubServer::class.java.getDeclaredField("seed").apply { isAccessible = true }.get(AppDriver.server) as JsonObject
        // deepCopy is taken before addAll, so the array gains copies of its own six entries: 6 + 6
        // = 12. This runs before AppDriver.start, ahead of any book/list request.
        seed.getAsJsonObject("book_lists").getAsJsonObject("3").getAsJsonArray("books").run { addAll(deepCopy()) }
        val main = AppDriver.start()
        val mall = main.findViewById<RecyclerView>(R.id.mBookStoneRecyclerView)!!
        AppDriver.runUntil {
            // The tile sits at the mall's end, so each retry scrolls to the last item until the
            // tile is bound. performClick's result ends the wait, and a missing view gives false.
            mall.scrollToPosition((mall.adapter?.itemCount ?: 1) - 1)
            main.findViewById<android.view.View>(R.id.mBookStoneStyle5Image2)?.performClick() ?: false
        }
        val list = AppDriver.follow(FreeBookListActivity::class.java)
        val books = list.findViewById<RecyclerView>(R.id.freeBookListRecyclerView)!!
        // Ten rows means only the first page has loaded: twelve books with a page size of 10.
        AppDriver.runUntil { books.adapter!!.itemCount == 10 }
        assertEquals(listOf("Daily picks", "Our picks for today"), AppDriver.texts(list.window.decorView).take(2))
        // autoLoadMore starts the refresh layout's load-more, as a swipe at the list's end would.
        list.findViewById<SmartRefreshLayout>(R.id.freeBookListSmartRefreshLayout)!!.autoLoadMore()
        AppDriver.runUntil { books.adapter!!.itemCount == 12 }
        val req = AppDriver.server.requests().last { it.endpoint == "book/list" }
        // The second page: type 3 is the list, and offset 10 skips the first page's ten books.
        assertEquals(listOf("3", "10", "10"), listOf(req.params["type"], req.params["offset"], req.params["page_size"]))
        books.scrollToPosition(11)
        // Scrolling to index 11, the last of twelve, binds the appended rows so their titles can
        // be read.
        AppDriver.runUntil { AppDriver.texts(books).containsAll(listOf("Night Train to Valdora", "Salt and Starlight")) }
    }
}
