package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

/**获取书籍列表
 * @param cate 书籍类别
 * @param page 当前页
 * @param per 每页个数
 * @param isOver 是否完本
 * @param sort 排序规则
 * @param action 筛选规则
 */
suspend fun BookRemoteSource.getBookList(
	cate: Int, page: Int,
	per: Int, isOver: String,
	sort: String, action: String)= MediaSessionCompat.a {

	// page and per are sent as given, and no offset is computed here.
	service.getBookList(cate, page, per, isOver, sort, action)
}
