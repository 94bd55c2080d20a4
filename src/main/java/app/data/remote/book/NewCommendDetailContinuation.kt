package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

/**获取评论详情
 * @param per 每页
 * @param page  当前页
 */
suspend fun BookRemoteSource.getNewCommendDetail(
	objectType: Int,
	objectId: String,
	per: Int,
	page: Int) = MediaSessionCompat.a {

	// Here per comes before page, the reverse of getBookList's page, per order.
	service.getCommentDetail(objectType, objectId, per, page)
}
