/*
 * Opens a book's chapter list through the taps a user makes (Featured tab, detail page, Chapters)
 * and checks which book and chapter the reader is started with. openChapters returns the
 * ChapterListActivity once it has been followed. readerBook takes the next started activity
 * recorded by Robolectric and asserts it is ReadTxtActivity. It returns the Book extra's bookId,
 * chapterId and chapterIndex as one list, so a single assertEquals compares all three.
 */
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

/** The detail page's chapter list, from Room and the server, opens the reader at the tapped chapter. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChapterListTest {

    private fun openChapters(): ChapterListActivity {
        val main = AppDriver.start()
        AppDriver.runUntil { tap(main.window.decorView, "The Lighthouse Keeper's Daughter") }
        val detail = AppDriver.follow(TxtBookDetailActivity::class.java)
        AppDriver.runUntil { tap(detail.window.decorView, "Chapters") }
        return AppDriver.follow(ChapterListActivity::class.java)
    }

    /** The book the reader was started with: its id, chapter id and chapter index. */
    private fun readerBook(): List<Any> {
        // nextStartedActivity pops the oldest unread intent from Robolectric's record of started
        // activities, so each call consumes one start.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ReadTxtActivity::class.java.name, intent.component!!.className)
        val book = intent.getParcelableExtra<Book>("KEY_BOOK")!!
        return listOf(book.bookId, book.chapterId, book.chapterIndex)
    }

    @Test
    fun tappedChapterOpensTheReaderThere() {
        val chapters = openChapters()
        AppDriver.runUntil { tap(chapters.window.decorView, "Chapter 2: The Storm") }
        // Chapter 2 has index 1, since chapterIndex counts from zero, while its id 1460002 ends in
        // the chapter's number.
        assertEquals(listOf("30000146", "1460002", 1), readerBook())
    }

    @Test
    fun reversedOrderStillOpensTheTappedChapter() {
        val chapters = openChapters()
        // Waits for all five chapters, so the sort toggle reverses the full list rather than a
        // partly loaded one.
        AppDriver.runUntil { chapters.chapterAdapter.itemCount == 5 }
        chapters.findViewById<android.view.View>(R.id.mChaptersSortType)!!.performClick()
        AppDriver.runUntil { tap(chapters.window.decorView, "Chapter 4: The Box") }
        // In the reversed list of five, Chapter 4 sits in row 1 yet keeps index 3 and id 1460004,
        // so the values come from the chapter and not from its row position.
        assertEquals(listOf("30000146", "1460004", 3), readerBook())
    }
}
