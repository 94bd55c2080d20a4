package app.bookshelf

import app.util2.PrefsStore
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import com.galvadex.audiofun.widget.textview.CheckableTextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Once a book is on the shelf (preference bookShelfAlreadyBook), the app opens on the Bookshelf tab. */
@RunWith(RobolectricTestRunner::class)
class StartTabTest {
    @Test
    fun opensOnBookshelfOnceItHoldsABook() {
        PrefsStore.putPreference("bookShelfAlreadyBook", true)
        val main = AppDriver.start()
        AppDriver.runUntil { main.fragments[0].isVisible }
        assertTrue((main.findCachedView(R.id.mMainCheckBookShelf) as CheckableTextView).isChecked)
        assertTrue(!main.fragments[1].isAdded)
    }
}
