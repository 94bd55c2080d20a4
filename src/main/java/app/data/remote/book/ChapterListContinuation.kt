/*
 * Requests a book's chapter list from service.getChapterList, passing bookId through unchanged.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

//获取章节列表
suspend fun BookRemoteSource.chapterList(bookId: String) = MediaSessionCompat.a{
	service.getChapterList(bookId)
}
