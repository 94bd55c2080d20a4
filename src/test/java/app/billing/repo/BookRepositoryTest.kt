/*
 * Exercises the app's repository against the stub server after a real start: the login token it
 * sends, Room copies of detail and chapters, shelf state, encrypted chapter files and point
 * charges. Each test begins on the main screen with one device user, and reads the server's
 * recorded requests to tell network calls from Room reads. One test swaps BookLocalSource's DAO by
 * reflection to force an interleaving.
 */
package app.billing.repo

import android.support.v4.media.session.MediaSessionCompat
import app.audio.read.ReadTxtViewModel
import app.book.db.AppDao
import app.book.db.BookLocalSource
import app.util2.ChapterFileUtils
import app.util2.Md5Utils
import app.util2.TeaCipher
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.Result
import d0.a.a.repository.api.HttpBusinessException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicInteger

/** The repositories as the running app joins them, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class BookRepositoryTest {

    private val server get() = AppDriver.server
    private val app get() = AudioBookApp.getInstance()
    private lateinit var main: com.galvadex.audiofun.ui.activity.MainActivity

    @Before
    fun start() {
        main = AppDriver.start()
        // Tests read users().single(), so they rely on this start creating exactly one device
        // user.
        AppDriver.runUntil { server.users().isNotEmpty() && app.getConfigManager().isLoggedIn() }
        // The start's loads end before the test does, so none lands in the next test.
        AppDriver.runUntil { AppDriver.texts(main.window.decorView).contains("The Lighthouse Keeper's Daughter") }
    }

    @Test
    fun deviceLoginKeepsTheTokenAndSendsIt() {
        val user = server.users().single()
        assertEquals(user.token, app.getConfigManager().getUser()?.token)
        assertTrue(runBlocking { app.getRepository().getBookDetail(BOOK) } is Result.Success)
        // last{} takes the newest book/detail request, the one just made, not one from the start.
        assertEquals(user.token, server.requests().last { it.endpoint == "book/detail" }.token)
    }

    @Test
    fun detailAndChapterListLandInRoom() {
        val repo = app.getRepository()
        runBlocking {
            assertTrue(repo.getBookDetail(BOOK) is Result.Success)
            assertTrue(repo.getChapters(BOOK, true) is Result.Success)
        }
        assertEquals("The Lighthouse Keeper's Daughter", repo.getLocalBook(BOOK)?.title)
        val stored = runBlocking { repo.localSource.getChapterList(BOOK) }.filterNotNull()
        // Five chapters are expected, ids 1460001 to 1460005, built as "146000" plus 1..5.
        assertEquals((1..5).map { "146000$it" }, stored.map { it.id })
        // Asked again without refresh, the chapters come from Room.
        val asked = server.requests().size
        assertEquals(stored.map { it.id }, (runBlocking { repo.getChapters(BOOK, false) } as Result.Success).data.map { it.id })
        // Requests from before the second call are dropped, so only a chapterlist request made by
        // that call could fail this.
        assertTrue(server.requests().drop(asked).none { it.endpoint == "book/chapterlist" })
    }

    @Test
    fun shelfBooksStayOnTheShelfAfterARefresh() {
        val repo = app.getRepository()
        val book = (runBlocking { repo.getBookDetail("30000150") } as Result.Success).data.bookInfo
        repo.addToShelf(book)
        AppDriver.runUntil { "30000150" in server.shelf(server.users().single().userId) }
        assertTrue(runBlocking { repo.fetchBookshelf() } is Result.Success)
        assertTrue(repo.getLocalBookshelf().any { it.bookId == "30000150" })
    }

    @Test
    fun buyChoiceWriteKeepsAShelfAddMadeMeanwhile() {
        val repo = app.getRepository()
        val book = (runBlocking { repo.getBookDetail("30000152") } as Result.Success).data.bookInfo
        val local = repo.localSource
        val dao = local.bookDao
        // The add is stored right after the buy-choice write's first step, as when it lands between
        // that write's read and its write.
        var added = false
        val writes = AtomicInteger()
        // The proxy forwards each call to the real DAO; after the first call touching this book it
        // stores the book as shelved, so the add lands inside the buy-choice write.
        val racing = Proxy.newProxyInstance(AppDao::class.java.classLoader, arrayOf(AppDao::class.java)) { _, m, args ->
            val r = m.invoke(dao, *(args ?: emptyArray()))
            // Calls passing neither this book's id nor a Book with it go straight through.
            if (args?.any { it == book.bookId || (it as? Book)?.bookId == book.bookId } != true) return@newProxyInstance r
            // added limits the shelf add to once; it goes to the real dao, so the proxy does not
            // see it.
            if (!added) { added = true; book.addToBookshelf(true); dao.insertOrUpdateBook(book, true) }
            // The wait below takes an update call on this book as the sign that the buy-choice
            // write reached the DAO.
            if (m.name.startsWith("update")) writes.incrementAndGet()
            r
        } as AppDao
        val field = BookLocalSource::class.java.getDeclaredField("bookDao").apply { isAccessible = true }
        // finally puts the real dao back even if the wait times out.
        field.set(local, racing)
        try {
            repo.updateLastBuyChoice("30000152", 2)
            AppDriver.runUntil { writes.get() > 0 }
        } finally {
            field.set(local, dao)
        }
        var stored: Book? = null
        Thread { stored = repo.findBook("30000152") }.apply { start(); join() }
        assertTrue(stored!!.isOnShelf())
    }

    @Test
    fun chapterIsSavedEncryptedAndReadsBack() {
        val repo = app.getRepository()
        runBlocking { repo.getChapters(BOOK, true); repo.requestChapterContent("1460001") }
        val bytes = File(ChapterFileUtils.chapterFilePath(BOOK, "1460001")).readBytes()
        // ISO_8859_1 maps each byte to one char, so any bytes can be searched for the plain text.
        assertFalse(String(bytes, Charsets.ISO_8859_1).contains("The lamp"))
        val text = TeaCipher.decryptToString(bytes, "YOUR_CHAPTER_DECRYPT_KEY")!!
        assertTrue(text.startsWith("The lamp turned all night"))
        val chapter = runBlocking { repo.localSource.getChapterList(BOOK) }.first { it?.id == "1460001" }!!
        // The chapter list's chapterMd5 is the MD5 of the decrypted text.
        assertEquals(chapter.chapterMd5, Md5Utils.md5(text))
        // A paid chapter not bought: the server withholds its text (the reader draws its pay page).
        assertTrue(runBlocking { repo.requestChapterContent("1460004") } is Result.Success)
        // length() is 0 for an empty file and for an absent one alike.
        assertEquals(0L, File(ChapterFileUtils.chapterFilePath(BOOK, "1460004")).length())
    }

    @Test
    fun buyingAChapterChangesThePoints() {
        val user = server.users().single()
        val before = user.point
        val viewModel = MediaSessionCompat.b(main).create(ReadTxtViewModel::class.java)
        viewModel.buySingleChapter(BOOK, "1460003")
        // 1460003 costs 15 points; the wait reads the app's cached user, the assert after it the
        // server's record.
        AppDriver.runUntil { app.getConfigManager().getUser()?.point == before - 15 }
        assertEquals(before - 15, user.point)
        // Too few points: the server's code 2001 is an error, and nothing is taken.
        user.point = 5
        // With 5 points the server answers code 2001, which comes back as a Result.Error holding
        // an HttpBusinessException.
        val result = runBlocking { app.getRepository().buyBook(BOOK, 1, "1460004", 1) } as Result.Error
        assertEquals(2001, (result.exception as HttpBusinessException).code)
        assertEquals(5, user.point)
        assertFalse(user.boughtChapters.contains("1460004"))
    }

    private companion object {
        const val BOOK = "30000146"
    }
}
