/*
 * Adds a book to the shelf from a detail page and removes it in My books, checking the stub
 * server's shelf for the user and the screens after each change. The second detail page is reached
 * through the first book's recommendation list, so TxtBookDetailActivity is followed twice. The
 * main activity stays alive under the pages pushed over it, so its Bookshelf and Mine tabs are
 * tapped directly between steps.
 */
package com.galvadex.audiofun

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.BookDetailTest.Companion.find
import com.galvadex.audiofun.BookDetailTest.Companion.tap
import com.galvadex.audiofun.ui.activity.BookManagerActivity
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A book added from its detail page (opened from another book's recommendations) and removed in
 * Mine → My books changes the shelf on the server, in My books and on the Bookshelf tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShelfTest {

    @Test
    fun addThenRemoveChangesServerShelfAndScreen() {
        val main = AppDriver.start()
        AppDriver.runUntil { tap(main.window.decorView, "The Lighthouse Keeper's Daughter") }
        val first = AppDriver.follow(TxtBookDetailActivity::class.java)
        val list = first.findViewById<RecyclerView>(R.id.mBookDetailRecyclerView)!!
        val title = "Salt and Starlight"
        // Scrolling and tapping share one block, so each retry scrolls again until the
        // recommendation row is bound and shown.
        AppDriver.runUntil { list.scrollToPosition(list.adapter!!.itemCount - 1); tap(list, title) }
        val detail = AppDriver.follow(TxtBookDetailActivity::class.java)
        // single() fails unless the server holds exactly one user.
        val user = AppDriver.server.users().single().userId
        AppDriver.runUntil { tap(detail.window.decorView, "Add to shelf") }
        // Waits on the server's shelf rather than on the button, so the add request must actually
        // have arrived.
        AppDriver.runUntil { AppDriver.server.shelf(user).contains("30000156") }
        tap(main.window.decorView, "Bookshelf")
        AppDriver.runUntil { AppDriver.texts(main.window.decorView).contains(title) }

        tap(main.window.decorView, "Mine")
        AppDriver.runUntil { tap(main.window.decorView, "My books") }
        val manager = AppDriver.follow(BookManagerActivity::class.java)
        AppDriver.runUntil { AppDriver.texts(manager.window.decorView).contains(title) }
        var row = find(manager.window.decorView) { it is TextView && it.text == title }!!
        // Climbs to the RecyclerView's direct child, the row, so the delete view found next
        // belongs to this book's row.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.delete)!!.performClick()
        AppDriver.runUntil { !AppDriver.server.shelf(user).contains("30000156") }
        AppDriver.runUntil { !AppDriver.texts(manager.window.decorView).contains(title) }
        // Finishing the manager returns to the main activity, whose Bookshelf tab must then drop
        // the book.
        manager.finish()
        tap(main.window.decorView, "Bookshelf")
        AppDriver.runUntil { !AppDriver.texts(main.window.decorView).contains(title) }
    }
}
