package app.bookshelf

import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The shelf holds the pre-installed book (Room, copied from the `book` asset at the first start)
 * and the user's books from bookshelf/list, under the shelf banner; the "+" tile goes to Featured.
 */
@RunWith(RobolectricTestRunner::class)
class BookShelfTabTest {
    @Test
    fun shelfShowsLocalAndServerBooksAndPlusOpensFeatured() {
        val main = AppDriver.start()
        main.findCachedView(R.id.mMainCheckBookShelf)!!.performClick()
        val shelf = main.fragments[0] as BookShelfFragment
        AppDriver.runUntil {
            AppDriver.texts(shelf.booksView).containsAll(listOf("Tales of the High Valleys", "The Lighthouse Keeper's Daughter"))
        }
        val user = AppDriver.server.users().single()
        assertTrue(AppDriver.server.requests().any { it.endpoint == "bookshelf/list" && it.params["book_list"] == "30000150,1" })
        assertTrue(AppDriver.server.shelf(user.userId).containsAll(listOf("30000150", "30000146", "30000148")))
        AppDriver.runUntil { descendants(shelf.booksView).any { it is ConvenientBanner<*> } }
        // The last item is the "+" tile.
        val adapter = shelf.booksView.adapter as BaseQuickAdapter<*, *>
        val last = adapter.itemCount - 1
        shelf.booksView.scrollToPosition(last)
        var tile: RecyclerView.ViewHolder? = null
        AppDriver.runUntil { shelf.booksView.findViewHolderForAdapterPosition(last)?.also { tile = it } != null }
        tile!!.itemView.performClick()
        AppDriver.runUntil { main.fragments[1].isVisible && !shelf.isVisible }
    }
}
