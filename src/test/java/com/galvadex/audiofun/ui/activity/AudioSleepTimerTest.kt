/*
 * Sets a 15-minute sleep timer from the player's timing dialog and drives the clock: one minute
 * in, the countdown reads 14:00 and playback is still started, and once the remaining 14 minutes
 * pass the player pauses.
 */
package com.galvadex.audiofun.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.AudioBook.idleFor
import com.galvadex.audiofun.ui.activity.AudioBook.player
import com.galvadex.audiofun.ui.activity.AudioBook.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer.State

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
class AudioSleepTimerTest {
    @Test
    fun sleepTimerPausesPlaybackWhenItRunsOut() {
        val activity = AudioBook.open()
        tap(activity.findViewById(R.id.mHeadAudioReaderTimingBtn))
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.audio_reader_timing_recyclerView)
        // The dialog's list has no child views until it is measured and laid out, so find would
        // see no 15 entry without this.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        tap(AudioBook.find(list) { it is TextView && it.text.contains("15") }!!)
        idleFor(60_000)
        assertEquals("14:00", activity.findViewById<TextView>(R.id.mHeadAudioReaderTimingContent).text.toString())
        assertEquals(State.STARTED, player.state)
        // 60,000 ms earlier plus 14 × 60,000 ms here makes the full 15 minutes.
        idleFor(14 * 60_000L)
        AppDriver.runUntil { player.state == State.PAUSED }
    }
}
