package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

/**
 *  获取评论列表
 *  @param bookId 书id
 *  @param isHot 是否热评
 */
suspend fun BookRemoteSource.getCommendList(
	bookId: String,
	offset: Int,
	limit: Int,
	isHot: Int) = MediaSessionCompat.a{
	// This call pages by offset and limit rather than page and per.
	service.getBookComments(bookId, isHot, offset, limit)
}
