/*
 * Drives the app from launch through the Featured tab into a book's detail page, then checks what
 * the page shows and what request the server saw. Views are found by their shown text through the
 * companion's find, a depth-first search of the view tree. The companion's tap then climbs from
 * the matched TextView to the first ancestor with a click listener. Each step that waits on
 * loading runs inside AppDriver.runUntil, with the condition as the block's last value.
 */
package com.galvadex.audiofun

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A book tapped on the Featured tab opens its detail page with the server's book and recommendations. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BookDetailTest {

    @Test
    fun detailShowsServerBookAndRecommendations() {
        val main = AppDriver.start()
        val title = "The Lighthouse Keeper's Daughter"
        AppDriver.runUntil { tap(main.window.decorView, title) }
        val detail = AppDriver.follow(TxtBookDetailActivity::class.java)
        AppDriver.runUntil { AppDriver.texts(detail.window.decorView).containsAll(listOf(title, "Marina Vell", "Romance")) }
        val list = detail.findViewById<RecyclerView>(R.id.mBookDetailRecyclerView)
        AppDriver.runUntil {
            // Scrolling to the last item on every retry brings the recommendation rows at the
            // list's end into view, so their TextViews exist to be read.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            AppDriver.texts(list).containsAll(listOf("The Clockwork Heir", "Salt and Starlight"))
        }
        // Checks that the server was asked for this book's detail by its id, not only that the
        // screen text matched.
        assertTrue(AppDriver.server.requests().any { it.endpoint == "book/detail" && it.params["book_id"] == "30000146" })
    }

    companion object {
        /** Clicks the nearest clickable ancestor of the first TextView showing [text]; false if none is shown. */
        fun tap(root: View, text: String): Boolean {
            // isShown skips TextViews that are hidden or sit under a hidden parent, so text kept
            // in an unseen tab is not tapped; a miss returns false and runUntil tries again.
            val tv = find(root) { it is TextView && it.text.toString() == text && it.isShown } ?: return false
            var v: View? = tv
            // Climbs from the TextView to the first view with a click listener; if the root is
            // passed without finding one, v becomes null and the tap reports false.
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            return v?.performClick() ?: false
        }

        fun find(v: View, p: (View) -> Boolean): View? {
            if (p(v)) return v
            // Preorder walk in child order: the first match wins, so a parent that matches the
            // predicate hides any matching children.
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), p)?.let { return it }
            return null
        }
    }
}
