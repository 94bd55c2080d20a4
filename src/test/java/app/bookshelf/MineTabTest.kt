/*
 * Checks that the Mine tab shows the stub server's user and that each menu row opens its screen.
 * Once the name and points show, the intents queued so far are drained; then each row is clicked
 * and the next started activity recorded, so the list pairs row order with the expected screens.
 */
package app.bookshelf

import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.AboutActivity
import com.galvadex.audiofun.ui.activity.BookManagerActivity
import com.galvadex.audiofun.ui.activity.LoginActivity
import com.galvadex.audiofun.ui.activity.RechargeRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Mine shows the server's user (name, points); its menu rows open their screens. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @Test
    fun mineShowsUserAndMenuOpensScreens() {
        val main = AppDriver.start()
        main.findCachedView(R.id.mMainCheckMine)!!.performClick()
        val user = AppDriver.server.users().single()
        val mine = main.fragments[2]
        AppDriver.runUntil { AppDriver.texts(mine.requireView()).containsAll(listOf(user.nickname, user.point.toString())) }
        val menu = mine.requireView().findViewById<RecyclerView>(R.id.mMineMenuRecyclerView)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // count() drains the intents from the start, so each later nextStartedActivity is the one
        // the click just made.
        generateSequence { app.nextStartedActivity }.count()
        val opened = (0 until menu.childCount).map {
            menu.getChildAt(it).performClick()
            // A row that starts nothing gives null and fails the comparison.
            app.nextStartedActivity?.component?.className
        }
        assertEquals(listOf(BookManagerActivity::class, AboutActivity::class, LoginActivity::class, RechargeRecordActivity::class)
            .map { it.java.name }, opened)
    }
}
