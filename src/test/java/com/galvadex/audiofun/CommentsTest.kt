package com.galvadex.audiofun

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewIds
import com.galvadex.audiofun.ui.activity.CommendListActivity
import com.galvadex.audiofun.ui.activity.CommentActivity
import com.galvadex.audiofun.ui.activity.CommentDetailActivity
import com.galvadex.audiofun.ui.activity.NewCommentListActivity
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.galvadex.audiofun.data.model.Book
import android.os.SystemClock
import android.view.MotionEvent
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Reviews, posts and replies, likes, chapter-end comments and an empty comment, from the app's start on stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CommentsTest {

    private val server get() = AppDriver.server

    /** Scrolls the lists under [root] until [find] gives a view, and returns it. */
    private fun <T : View> scrollTo(root: View, find: (View) -> T?): T {
        var found: T? = null
        AppDriver.runUntil {
            found = find(root)
            if (found == null) all(root).filterIsInstance<RecyclerView>().forEach { it.scrollBy(0, 400) }
            found != null
        }
        return found!!
    }

    private fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The shown TextView with [text] (whole, or the end after a "Reply X : " prefix) under [root], or null. */
    private fun textView(root: View, text: String): TextView? =
        all(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString().endsWith(text) }

    /** Taps the row that shows [text], as a finger on it would reach the nearest clickable view. */
    private fun tapRow(root: View, text: String) {
        var v: View = scrollTo(root) { textView(it, text) }
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /** The text book's detail page, opened from the Featured tab. */
    private fun openBookDetail(): TxtBookDetailActivity {
        val main = AppDriver.start()
        tapRow(main.window.decorView, "The Lighthouse Keeper's Daughter")
        val detail = AppDriver.follow(TxtBookDetailActivity::class.java)
        AppDriver.runUntil { detail.book != null }
        return detail
    }

    /** Types [text] into the open comment dialog of [dialogOf] and sends it. */
    private fun sendInDialog(dialogOf: () -> android.app.Dialog?, text: String) {
        AppDriver.runUntil { dialogOf()?.isShowing == true }
        val dialog = dialogOf()!!
        dialog.findViewById<EditText>(ViewIds.dialogAddCommentEditText).setText(text)
        dialog.findViewById<View>(ViewIds.dialogAddCommentBtn).performClick()
    }

    @Test
    fun aReviewWithThreeStarsShowsInTheBooksReviewList() {
        val main = AppDriver.start()
        // The featured book's comment strip opens its review list.
        val strip = scrollTo(main.window.decorView) { it.findViewById<RecyclerView>(R.id.mBookStoneStyle4CommendList) }
        AppDriver.runUntil { strip.childCount > 0 }
        strip.getChildAt(0).performClick()
        val list = AppDriver.follow(CommendListActivity::class.java)
        list.findViewById<View>(R.id.commendListSend).performClick()
        val write = AppDriver.follow(CommentActivity::class.java)
        write.findViewById<RatingBar>(R.id.ratingBar).rating = 3f
        write.findViewById<EditText>(R.id.editText).setText("Three stars from me")
        write.findViewById<View>(R.id.button).performClick()
        AppDriver.runUntil { write.isFinishing }
        val sent = server.requests().single { it.endpoint == "book/addcomment" }
        assertEquals(mapOf("book_id" to "30000148", "score" to "6.0", "content" to "Three stars from me"), sent.params)
        // Back on the list with the result CommentActivity set.
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        AppDriver.runUntil { AppDriver.texts(list.window.decorView).contains("Three stars from me") }
    }

    @Test
    fun aPostAndAReplyShowInThePostListAndItsDetail() {
        val detail = openBookDetail()
        // The reader's chapter end opens the chapter's posts this way (ReadTxtChapterBridge.onLoadEnd).
        NewCommentListActivity.start(detail, detail.book!!, "1460002")
        val list = AppDriver.follow(NewCommentListActivity::class.java)
        AppDriver.runUntil { AppDriver.texts(list.window.decorView).contains("That mast at the end!") }
        list.findViewById<View>(R.id.newCommentListSendGroup).performClick()
        sendInDialog({ list.commentDialog }, "The storm was the best part")
        tapRow(list.window.decorView, "The storm was the best part")
        sendInDialog({ list.commentDialog }, "Agreed, it was")
        AppDriver.runUntil { textView(list.window.decorView, "Agreed, it was") != null }
        val post = server.posts().single { it.content == "The storm was the best part" }
        assertEquals(listOf(2, "1460002"), listOf(post.postType, post.chapterId))
        val reply = server.posts().single { it.content == "Agreed, it was" }
        assertEquals(listOf(4, post.postId), listOf(reply.postType, reply.rootId))
        // Its detail, as "more replies" and topic links open it.
        CommentDetailActivity.start(list, post.postId)
        val thread = AppDriver.follow(CommentDetailActivity::class.java)
        val me = server.users().single().nickname
        AppDriver.runUntil {
            AppDriver.texts(thread.window.decorView).containsAll(listOf("The storm was the best part", "Reply $me : Agreed, it was"))
        }
    }

    /** The detail page's comment panel opens the book's posts. */
    private fun openBookPosts(): NewCommentListActivity {
        val detail = openBookDetail()
        scrollTo(detail.window.decorView) { it.findViewById<View>(R.id.itemDetailWriteCommendGroup) }.performClick()
        val list = AppDriver.follow(NewCommentListActivity::class.java)
        scrollTo(list.window.decorView) { textView(it, THEORY) }
        return list
    }

    @Test
    fun aLikeChangesTheCountOnTheServerAndOnScreen() {
        val list = openBookPosts()
        val post = server.posts().single { it.postId == "200001" }
        val before = post.baseLikes + post.likes.size
        val row = { all(list.findViewById(R.id.newCommentListRecyclerView)).first { it.parent is RecyclerView && AppDriver.texts(it).contains(THEORY) } }
        row().findViewById<View>(R.id.commentItemLikeIcon).performClick()
        AppDriver.runUntil { post.likes.size + post.baseLikes == before + 1 }
        val shown = row()
        assertEquals((before + 1).toString(), shown.findViewById<TextView>(R.id.commentItemLikeCount).text.toString())
        assertTrue(shown.findViewById<View>(R.id.commentItemLikeIcon).isSelected)
        assertEquals(mapOf("post_id" to "200001", "post_type" to "4", "has_liked" to "1"),
            server.requests().single { it.endpoint == "post/like" }.params)
    }

    @Test
    fun anEmptyCommentSendsNothing() {
        val list = openBookPosts()
        val seen = server.requests().size
        // A reply left empty: the dialog stays open and nothing goes out.
        tapRow(list.window.decorView, THEORY)
        sendInDialog({ list.commentDialog }, "")
        // A review left blank: the screen says so and nothing goes out.
        list.findViewById<View>(R.id.newCommentListSendGroup).performClick()
        val write = AppDriver.follow(CommentActivity::class.java)
        write.findViewById<EditText>(R.id.editText).setText("   ")
        write.findViewById<View>(R.id.button).performClick()
        AppDriver.runUntil { AppDriver.texts(write.window.decorView).contains("Please write something first") }
        assertTrue(list.commentDialog!!.isShowing)
        assertTrue(!write.isFinishing)
        assertTrue(server.requests().drop(seen).none { it.endpoint == "post/add" || it.endpoint == "book/addcomment" })
    }

    @Test
    fun aChaptersEndShowsItsComments() {
        val main = AppDriver.start()
        AppDriver.runUntil { server.users().isNotEmpty() }
        ReadTxtActivity.start(main, Book(bookId = "30000146"), "")
        val reader = AppDriver.follow(ReadTxtActivity::class.java)
        val loader = reader.mTxtPageLoader
        // Chapter 1 fits on one page: its first page is its last, which ends with the chapter's posts (post/mlist).
        AppDriver.runUntil { loader.curPages?.size == 1 && loader.curPage?.endView?.let { AppDriver.texts(it) }.orEmpty()
            .containsAll(listOf("Tomas", "Ninety steps twice a day, she must be so fit.")) }
        // A tap on its head opens all the chapter's posts.
        val head = loader.headRect
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            reader.mPvTxtPage.dispatchTouchEvent(MotionEvent.obtain(t, t, it, head.centerX(), head.centerY(), 0))
        }
        val list = AppDriver.follow(NewCommentListActivity::class.java)
        AppDriver.runUntil { AppDriver.texts(list.window.decorView).contains("Ninety steps twice a day, she must be so fit.") }
    }

    companion object {
        const val THEORY = "My theory: the stranger is her brother. Discuss!"
    }
}
