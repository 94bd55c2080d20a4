/*
 * Plays for five seconds, pauses, and checks that the paused position is saved as the server
 * user's progress in the book's first chapter. It then checks that the next tap resumes from that
 * position. idleFor moves the looper clock so the shadow player advances, while the sleep between
 * taps passes real time.
 */
package com.galvadex.audiofun.ui.activity

import android.view.View
import android.view.ViewConfiguration
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.AudioBook.idleFor
import com.galvadex.audiofun.ui.activity.AudioBook.player
import com.galvadex.audiofun.ui.activity.AudioBook.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer.State

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
class AudioPauseResumeTest {
    @Test
    fun pauseSavesThePositionAndPlayResumesFromIt() {
        val button = AudioBook.open().findViewById<View>(R.id.mHeadAudioReaderStartPause)
        idleFor(5000)
        tap(button)
        // Checked without waiting, so the pause must take effect within the click itself.
        assertEquals(State.PAUSED, player.state)
        val stopped = player.currentPositionRaw
        // At least 5000 ms, the looper time idled since playback began.
        assertTrue(stopped >= 5000)
        val user = AppDriver.server.users().single()
        // The saved offset must equal the paused position exactly: for example, 5000 played ms
        // gives an offset of 5000 as a Long.
        AppDriver.runUntil { user.progress["30000148"]?.offset == stopped.toLong() }
        assertEquals("2000000055", user.progress["30000148"]!!.chapterId)
        Thread.sleep(ViewConfiguration.getDoubleTapTimeout() + 100L) // the app drops a second tap within this (wall clock)
        tap(button)
        assertEquals(State.STARTED, player.state)
        // Allows up to 1000 ms past the pause point; a restart from 0 fails this range.
        assertTrue(player.currentPositionRaw in stopped until stopped + 1000) // from where it stopped
    }
}
