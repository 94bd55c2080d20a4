/*
 * Fetches one book's detail by handing bookId to service.getBookDetail inside the block given to
 * MediaSessionCompat.a.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

/**
 * 获取书籍明细
 */
suspend fun BookRemoteSource.getBookDetail(bookId:String) = MediaSessionCompat.a{
	service.getBookDetail(bookId)
}
