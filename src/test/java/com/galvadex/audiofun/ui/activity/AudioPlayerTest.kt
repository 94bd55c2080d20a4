package com.galvadex.audiofun.ui.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvadex.audiofun.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * The audiobook player opened from the mall's "Editor's pick" audio book. The app keeps its
 * player service once per process, so each class holds one test.
 */
object AudioBook {
    val players = mutableListOf<ShadowMediaPlayer>()
    val player get() = players.last()

    fun media(chapterId: String) = AppDriver.server.rootUrl() + "media/$chapterId.wav"

    /** The device's decoder knows the server's chapter URLs (two hours each); the app binds its real service. */
    fun open(): AudioReadActivity {
        listOf("2000000055", "2000000056").forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media(it)), ShadowMediaPlayer.MediaInfo(7_200_000, 0))
        }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        System.setProperty("robolectric.bindRealServices", "true")
        val main = AppDriver.start()
        val title = "The Lighthouse Keeper's Daughter (Audio)"
        AppDriver.runUntil { AppDriver.texts(main.window.decorView).contains(title) }
        tap(find(main.window.decorView) { it is TextView && it.text.toString() == title }!!)
        val activity = AppDriver.follow(AudioReadActivity::class.java)
        AppDriver.runUntil { players.isNotEmpty() && player.state == ShadowMediaPlayer.State.STARTED }
        return activity
    }

    fun find(v: View, p: (View) -> Boolean): View? =
        if (p(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }

    /** Taps [v], or the nearest parent that takes taps. */
    fun tap(v: View) {
        var t = v
        while (!t.hasOnClickListeners()) t = t.parent as View
        t.performClick()
    }

    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
class AudioPlayerTest {
    @Test
    fun opensTheBookAndPlaysItsFirstChapter() {
        val activity = AudioBook.open()
        assertEquals(DataSource.toDataSource(AudioBook.media("2000000055")), AudioBook.player.dataSource)
        AppDriver.runUntil { AppDriver.texts(activity.window.decorView).contains("Part 1: The Light") }
        // The player saves its chapter into the book, which the page gets again: it keeps one book block.
        AppDriver.runUntil { activity.book?.chapterId == "2000000055" }
        assertEquals(1, activity.adapter!!.itemCount)
    }
}
