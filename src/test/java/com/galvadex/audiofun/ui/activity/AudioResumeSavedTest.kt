/*
 * Pauses after five seconds, closes playback from the notification's close icon, then taps play
 * again. It checks that a newly created media player starts at or past the paused position.
 * Closing must first bring the last player to State.END. The player count taken right after lets
 * the final wait recognise a fresh player rather than the old one.
 */
package com.galvadex.audiofun.ui.activity

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewConfiguration
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.AudioBook.player
import com.galvadex.audiofun.ui.activity.AudioBook.players
import com.galvadex.audiofun.ui.activity.AudioBook.tap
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
class AudioResumeSavedTest {
    @Test
    fun playingAgainAfterClosingStartsFromTheSavedPosition() {
        val activity = AudioBook.open()
        AudioBook.idleFor(5000)
        val button = activity.findViewById<View>(R.id.mHeadAudioReaderStartPause)
        tap(button)
        // The paused position is the lower bound for the final check.
        val stopped = player.currentPositionRaw
        // Close from the notification: the service stops.
        val app = RuntimeEnvironment.getApplication()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Inflates the notification's big view and clicks its close icon, as a user closing
        // playback from the shade would.
        shadowOf(nm).getNotification(368).bigContentView.apply(app, null).findViewById<View>(R.id.iv_close).performClick()
        AppDriver.runUntil { players.last().state == State.END }
        // Players created from here on belong to the replay, since the list only grows, through
        // the create listener set in open().
        val before = players.size
        Thread.sleep(ViewConfiguration.getDoubleTapTimeout() + 100L) // the app drops a second tap within this (wall clock)
        tap(button)
        AppDriver.runUntil { players.size > before && player.state == State.STARTED }
        // The fresh player must start at or past the saved position, so a start from zero fails.
        assertTrue(player.currentPositionRaw >= stopped)
    }
}
