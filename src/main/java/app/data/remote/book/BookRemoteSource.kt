package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat
import d0.a.a.repository.api.BookApi
import com.galvadex.audiofun.data.model.Bookshelf
import com.galvadex.audiofun.data.model.Result

/**
 * service must stay public: the extension functions in the other files reach the API through it.
 */
class BookRemoteSource(val service: BookApi) {
    // Outer call wraps the whole request, inner call handles the service response.
    suspend fun bookshelf(keyWord: String): Result<Bookshelf> =
        MediaSessionCompat.a({ MediaSessionCompat.a { service.getBookshelf(keyWord) } })

    /** Sends shelf changes, e.g. "42,2"; the same request as bookshelf. */
    suspend fun updateBookStatus(bookList: String): Result<Bookshelf> = bookshelf(bookList)


}
