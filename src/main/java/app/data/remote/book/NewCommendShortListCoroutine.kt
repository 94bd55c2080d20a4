/*
 * Suspending extension on BookRemoteSource that forwards its six arguments to
 * service.getCommentPosts inside a block given to MediaSessionCompat.a.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

suspend fun BookRemoteSource.getNewCommendShortList(page: Int, originTopicId: String, keyword: String, searchType: String, offset: Int, pagesize: Int) = MediaSessionCompat.a {
    // Named arguments remap the values: page becomes postType, originTopicId becomes bookId,
    // keyword becomes chapterId, searchType becomes segmentId, and pagesize becomes page.
    service.getCommentPosts(
        postType = page,
        bookId = originTopicId,
        chapterId = keyword,
        segmentId = searchType,
        offSet = offset,
        page = pagesize
    )
}
