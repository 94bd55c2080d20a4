package com.galvadex.audiofun.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReadTxtActivityTest {

    /** From the start, the reader opened as the shelf and the detail page open it (ReadTxtActivity.start). */
    private fun openReader(): ReadTxtActivity {
        val main = AppDriver.start()
        AppDriver.runUntil { AppDriver.server.users().isNotEmpty() }
        ReadTxtActivity.start(main, Book(bookId = "30000146"), "")
        return AppDriver.follow(ReadTxtActivity::class.java)
    }

    private fun lines(a: ReadTxtActivity) = a.mTxtPageLoader.curPage?.tags.orEmpty().joinToString("\n")

    @Test
    fun firstChapterShowsItsText() {
        val a = openReader()
        AppDriver.runUntil { lines(a).contains("The lamp turned all night") }
        assertTrue(AppDriver.server.requests().any { it.endpoint == "book/read" })
    }
}
