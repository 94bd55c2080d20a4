package com.galvadex.audiofun.ui.activity

import android.view.View
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.AudioBook.player
import com.galvadex.audiofun.ui.activity.AudioBook.players
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

/** The play icon on the mall's audio cover plays at once; the floating player opens the player page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
class AudioQuickPlayTest {
    @Test
    fun coverPlayIconPlaysAndTheMiniPlayerOpensThePlayer() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioBook.media("2000000055")), ShadowMediaPlayer.MediaInfo(7_200_000, 0))
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        System.setProperty("robolectric.bindRealServices", "true")
        val main = AppDriver.start()
        AppDriver.runUntil { main.findViewById<View>(R.id.mBookStoneStyle4BookAudioPlay)?.isShown == true }
        main.findViewById<View>(R.id.mBookStoneStyle4BookAudioPlay).performClick()
        AppDriver.runUntil { players.isNotEmpty() && player.state == State.STARTED }
        assertEquals(DataSource.toDataSource(AudioBook.media("2000000055")), player.dataSource)
        // The mini-player (one view shared by every screen) shows the playing book; tapping it opens the player.
        // (AppDriver leaves the launcher screen resumed, so the shared view may sit in its window.)
        val mini = main.audioView!!
        AppDriver.runUntil { mini.attached && mini.view.visibility == View.VISIBLE }
        mini.view.findViewById<View>(R.id.ll_audio_group).performClick()
        val activity = AppDriver.follow(AudioReadActivity::class.java)
        assertEquals("30000148", activity.bookId)
    }
}
