package app.billing.repo

import android.util.Base64
import androidx.lifecycle.LiveData
import app.book.db.BookLocalSource
import app.data.remote.book.BookRemoteSource
import app.data.remote.book.addCommentLike
import app.data.remote.book.addNewComment
import app.data.remote.book.buyChapters
import app.data.remote.book.chapterList
import app.data.remote.book.createOrder
import app.data.remote.book.fetchBookCity
import app.data.remote.book.getBookDetail
import app.data.remote.book.getBookList
import app.data.remote.book.getCommendList
import app.data.remote.book.getNewCommendDetail
import app.data.remote.book.getNewCommendList
import app.data.remote.book.getNewCommendShortList
import app.data.remote.book.getProduct
import app.data.remote.book.readChapter
import app.data.remote.book.setBookConf
import app.data.remote.book.setUserConf
import app.util2.ChapterFileUtils
import com.galvadex.audiofun.data.model.BUY_BY_BOOK
import com.galvadex.audiofun.data.model.BUY_BY_CHAPTER
import com.galvadex.audiofun.data.model.BUY_BY_VIP
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.BookDetail
import com.galvadex.audiofun.data.model.Bookshelf
import com.galvadex.audiofun.data.model.Chapter
import com.galvadex.audiofun.data.model.ChapterRead
import com.galvadex.audiofun.data.model.PayConf
import com.galvadex.audiofun.data.model.ReadRecord
import com.galvadex.audiofun.data.model.Result
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * The books: the server through [remoteSource], the Room tables through [localSource].
 */
class BookRepository private constructor(
    val remoteSource: BookRemoteSource,
    val localSource: BookLocalSource
) {

    val localDataSource: BookLocalSource get() = localSource
    val database: BookLocalSource get() = localSource
    val daoHolder: BookLocalSource get() = localSource
    val api get() = remoteSource.service

    /** The purchase options the user configuration enables (see fetchUserConf). */
    val payConfs: MutableList<PayConf> = mutableListOf()

    /** The books on the shelf, as Room keeps them; built on first use and then shared. */
    val booksLazy: Lazy<LiveData<List<Book>>> = lazy { localSource.bookDao.getShelfBooksLive() }
    val books: LiveData<List<Book>> get() = booksLazy.value

    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    suspend fun fetchBookCity() = remoteSource.fetchBookCity()

    /** Held by the shelf sync and a removal, so a removal is not undone by an answer sent before it. */
    val shelfLock = Mutex()

    /**
     * Sends the shelf's books as "id,showLevel" pairs and stores the books the server returns as
     * on the shelf.
     */
    suspend fun fetchBookshelf(): Result<Bookshelf> = shelfLock.withLock {
        val bookList = getLocalBookshelf().joinToString(";") { it.bookId + "," + it.showLevel }
        val result = remoteSource.bookshelf(bookList)
        if (result is Result.Success) {
            result.data.list.forEach { it.addToBookshelf(true); saveBook(it, true) }
        }
        result
    }

    fun getLocalBookshelf(): List<Book> = localSource.bookDao.getShelfBooks()

    fun clearLocalBooks() = localSource.bookDao.deleteAll()

    /** The book's detail from the server; a book not stored yet is stored. */
    suspend fun getBookDetail(bookId: String): Result<BookDetail> {
        val result = remoteSource.getBookDetail(bookId)
        if (result is Result.Success) {
            saveBook(result.data.bookInfo, false)
        }
        return result
    }

    fun getBookById(bookId: String): Book? = localSource.findBook(bookId)

    fun getLocalBook(bookId: String): Book? = localSource.findBook(bookId)

    fun findBook(bookId: String): Book? = localSource.findBook(bookId)

    fun saveLocalBook(book: Book) = localSource.updateBook(book)

    /** Inserts the book, or overwrites the stored one when [replace] is set. */
    fun saveBook(book: Book, replace: Boolean) = localSource.bookDao.insertOrUpdateBook(book, replace)

    fun updateBookAsync(book: Book, replace: Boolean) = ioScope.launch { saveBook(book, replace) }

    /** Puts the book on the shelf here and on the server. */
    fun addToShelf(book: Book) {
        book.addToBookshelf(true)
        ioScope.launch {
            saveBook(book, true)
            remoteSource.updateBookStatus(book.bookId + ",1")
        }
    }

    fun bookInShelf(book: Book) = addToShelf(book)

    /**
     * The book's chapters: the stored ones when [refresh] is false and some are stored, else the
     * server's, which are then stored.
     */
    suspend fun getChapters(bookId: String, refresh: Boolean = true): Result<List<Chapter>> {
        if (!refresh) {
            val local = localSource.getChapterList(bookId).filterNotNull()
            if (local.isNotEmpty()) return Result.Success(local)
        }
        return when (val result = remoteSource.chapterList(bookId)) {
            is Result.Success -> {
                result.data.chapterList.forEach { localSource.chapterDao.insertChapter(it) }
                Result.Success(result.data.chapterList)
            }
            is Result.Error -> result
        }
    }

    /**
     * Downloads a chapter and writes its encrypted text (sent as Base64) to the chapter's .tea file.
     */
    suspend fun requestChapterContent(chapterId: String): Result<ChapterRead> {
        val result = remoteSource.readChapter(chapterId)
        if (result is Result.Success) {
            val content = result.data.chapterContent
            val file = File(ChapterFileUtils.chapterFilePath(content.bookId, content.chapterId.toString()))
            file.parentFile?.mkdirs()
            file.writeBytes(Base64.decode(content.chapterContent, Base64.DEFAULT))
        }
        return result
    }

    suspend fun getBookList(page: Int, pageSize: Int, cateId: Int, param1: String, param2: String, param3: String) =
        remoteSource.getBookList(cateId, page, pageSize, param1, param2, param3)

    suspend fun getProduct(bookId: String, chapterId: String) = remoteSource.getProduct(bookId, chapterId)

    suspend fun buyBook(bookId: String, buyType: Int, chapterId: String, count: Int) =
        remoteSource.buyChapters(bookId, buyType, chapterId, count)

    suspend fun createOrder(variantId: String, productId: String) = remoteSource.createOrder(variantId, productId, 1)

    /** The book's purchase choice: BUY_BY_CHAPTER, BUY_BY_BOOK or BUY_BY_VIP. */
    fun getBookPosition(bookId: String): Int = findBook(bookId)?.getRealLastBuyChoice() ?: (getDefaultToPayChoice() ?: 0)

    fun getPurchaseMode(bookId: String): Int = getBookPosition(bookId)

    fun setBookPosition(bookId: String, choice: Int) = updateLastBuyChoice(bookId, choice)

    fun persistCurrentFree(bookId: String, choice: Int) = updateLastBuyChoice(bookId, choice)

    /** Stores the purchase choice on the stored book, and only that column. */
    fun updateLastBuyChoice(bookId: String, choice: Int) {
        ioScope.launch { localSource.bookDao.updateLastBuyChoice(bookId, choice) }
    }

    /** The first purchase option the user configuration enables, as a purchase choice. */
    fun getDefaultToPayChoice(): Int? = payConfs.firstOrNull()?.let {
        when (it.label) {
            "pay_book" -> BUY_BY_BOOK
            "pay_vip" -> BUY_BY_VIP
            else -> BUY_BY_CHAPTER
        }
    }

    /** 1 in-app products, 2 subscriptions, anything else both (from the default purchase choice). */
    fun getPayType(): Int = getDefaultToPayChoice() ?: 0

    /** Sends the audiobook's play position to the server. */
    fun setBookConfig(bookId: String, chapterId: String, offset: Long, autoBuy: Int) {
        ioScope.launch { remoteSource.setBookConf(bookId, autoBuy, chapterId, offset) }
    }

    fun saveReadRecord(bookId: String, chapterId: String, offset: Int, isAudioBook: Int) =
        localSource.saveReadRecord(
            ReadRecord(bookId = bookId, newChapterId = chapterId, offset = offset, isAudioBook = isAudioBook)
        )

    fun getReadRecord(bookId: String): ReadRecord? = localSource.recordDao.getReadRecord(bookId)

    suspend fun getCommendList(bookId: String, page: Int, pageSize: Int, isHot: Int = 0) =
        remoteSource.getCommendList(bookId, page, pageSize, isHot)

    suspend fun getNewCommendList(type: Int, keyWordId: String, chapterId: String, bookId: String, page: Int, pageSize: Int) =
        remoteSource.getNewCommendList(type, keyWordId, chapterId, bookId, page, pageSize)

    suspend fun getNewCommendShortList(type: Int, keyWordId: String, chapterId: String, bookId: String, page: Int, pageSize: Int) =
        remoteSource.getNewCommendShortList(type, keyWordId, chapterId, bookId, page, pageSize)

    suspend fun getNewCommendDetail(postId: Int, bookId: String, page: Int, limit: Int) =
        remoteSource.getNewCommendDetail(postId, bookId, page, limit)

    suspend fun addNewComment(
        bookId: String, chapterId: String, userName: String, openType: Int, page: Int, url: String,
        content: String, userId: String, token: String, type: String, preLastId: String
    ) = remoteSource.addNewComment(bookId, chapterId, userName, openType, page, url, content, userId, token, type, preLastId)

    suspend fun addCommentLike(postId: String, userId: Int, likeType: Int) = remoteSource.addCommentLike(postId, userId, likeType)

    suspend fun setUserConf(conf: JsonObject) =
        remoteSource.setUserConf(conf.toString().toRequestBody("application/json; charset=UTF-8".toMediaType()))

    companion object {
        @Volatile
        private var instance: BookRepository? = null

        fun getInstance(remoteSource: BookRemoteSource, localSource: BookLocalSource): BookRepository =
            instance ?: synchronized(this) {
                instance ?: BookRepository(remoteSource, localSource).also { instance = it }
            }
    }
}
