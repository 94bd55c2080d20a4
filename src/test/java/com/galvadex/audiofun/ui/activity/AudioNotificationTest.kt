/*
 * Opens the player and checks its notification. The notification's big content view is inflated,
 * its chapter title is read, and its play/pause icon is clicked, which must pause the shadow
 * player.
 */
package com.galvadex.audiofun.ui.activity

import android.app.NotificationManager
import android.content.Context
import android.view.View
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.AudioBook.player
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer.State

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
class AudioNotificationTest {
    @Test
    fun notificationShowsTheChapterAndItsPauseActionPauses() {
        AudioBook.open()
        val app = RuntimeEnvironment.getApplication()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // apply() inflates the RemoteViews into a view tree, so its texts and click handlers can
        // be used as they would be in the shade.
        val view = shadowOf(nm).getNotification(368).bigContentView.apply(app, null)
        assertTrue(AppDriver.texts(view).contains("Part 1: The Light"))
        view.findViewById<View>(R.id.iv_play_pause).performClick()
        // Polled rather than asserted at once, since the pause may land after the click returns.
        AppDriver.runUntil { player.state == State.PAUSED }
    }
}
