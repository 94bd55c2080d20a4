package com.galvadex.audiofun

import com.galvadex.audiofun.BookDetailTest.Companion.tap
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.activity.ChapterListActivity
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J8: the detail page's chapter list, from Room and the server, opens the reader at the tapped chapter. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChapterListTest {

    @Test
    fun tappedChapterOpensTheReaderThere() {
        val main = AppDriver.start()
        AppDriver.runUntil { tap(main.window.decorView, "The Lighthouse Keeper's Daughter") }
        val detail = AppDriver.follow(TxtBookDetailActivity::class.java)
        AppDriver.runUntil { tap(detail.window.decorView, "Chapters") }
        val chapters = AppDriver.follow(ChapterListActivity::class.java)
        AppDriver.runUntil { tap(chapters.window.decorView, "Chapter 2: The Storm") }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val intent = app.nextStartedActivity
        assertEquals(ReadTxtActivity::class.java.name, intent.component!!.className)
        val book = intent.getParcelableExtra<Book>("KEY_BOOK")!!
        assertEquals("30000146", book.bookId)
        assertEquals("1460002", book.chapterId)
        assertEquals(1, book.chapterIndex)
    }
}
