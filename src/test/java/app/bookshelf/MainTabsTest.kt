package app.bookshelf

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import com.galvadex.audiofun.widget.textview.CheckableTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The views under [view] (itself included), depth first. */
internal fun descendants(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())

/** The three tab buttons of the main screen each show their own fragment and only theirs. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @Test
    fun tabsShowTheirFragments() {
        val main = AppDriver.start()
        val tabs = listOf(R.id.mMainCheckBookShelf, R.id.mMainCheckFeatured, R.id.mMainCheckMine)
            .map { main.findViewById<CheckableTextView>(it) }
        for (i in listOf(0, 2, 1)) {
            tabs[i].performClick()
            AppDriver.runUntil { main.fragments[i].isVisible }
            assertEquals(listOf(i), main.fragments.indices.filter { main.fragments[it].isVisible })
            assertEquals(listOf(i), tabs.indices.filter { tabs[it].isChecked })
        }
        // Mine shows the signed-in user's name.
        tabs[2].performClick()
        AppDriver.runUntil { AppDriver.texts(main.fragments[2].requireView()).contains(AppDriver.server.users().single().nickname) }
        // ... below any bar: inside the window's visible frame, and under the action bar if one shows.
        val top = IntArray(2).also { main.findViewById<View>(R.id.mMineNickName).getLocationInWindow(it) }[1]
        val frame = Rect().also { main.window.decorView.getWindowVisibleDisplayFrame(it) }
        val bar = main.findViewById<View>(androidx.appcompat.R.id.action_bar_container)
        assertTrue("name at $top, frame $frame, bar ${bar?.bottom}", top >= frame.top && (bar == null || !bar.isShown || top >= bar.bottom))
    }
}
