/*
 * Opens the audiobook player, taps its next button, and waits until the newest media player is
 * playing the second chapter's URL and the page shows that chapter's title.
 */
package com.galvadex.audiofun.ui.activity

import app.tracking.ViewIds
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.ui.activity.AudioBook.player
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
class AudioNextButtonTest {
    @Test
    fun nextPlaysTheFollowingChapter() {
        val activity = AudioBook.open()
        // Thread.sleep moves the real clock, which idling the looper does not.
        Thread.sleep(400) // a user's pause: the app drops a second tap that follows too fast
        AudioBook.tap(activity.findViewById(ViewIds.mHeadAudioReaderNext))
        // player is the last shadow created, so this checks the player made for the next chapter,
        // not the first one.
        AppDriver.runUntil { player.dataSource == DataSource.toDataSource(AudioBook.media("2000000056")) && player.state == State.STARTED }
        AppDriver.runUntil { AppDriver.texts(activity.window.decorView).contains("Part 2: The Storm") }
    }
}
