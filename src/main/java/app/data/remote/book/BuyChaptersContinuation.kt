package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

/**
 * 章节购买
 */
suspend fun BookRemoteSource.buyChapters(bookId: String, chapterId: Int, token: String, balanceType: Int) = MediaSessionCompat.a {
  // All four arguments go to service.buyChapters unchanged, in their declared order.
  service.buyChapters(bookId, chapterId, token, balanceType)
}
