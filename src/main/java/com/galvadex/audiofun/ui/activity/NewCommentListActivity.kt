/*
 * Shows a paged list of comment posts for one book, or for one chapter when a chapter id is
 * passed, and opens a dialog for writing or replying. initViews reads the book from the intent and
 * finishes at once if it is absent. Otherwise it wires the list, the exit and send buttons and the
 * refresh listener, starts the first load, and observes replyPostState and addCommentResult. Every
 * later page comes from loadComments, which builds each request from chapterId and the number of
 * items the adapter already holds.
 */
package com.galvadex.audiofun.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.support.v4.media.session.MediaSessionCompat
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.AddCommentData
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.CommentItem
import com.galvadex.audiofun.data.model.CommentPost
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.activity.AddCommentObserver
import app.activity.BaseActivity
import app.activity.CommentItemListener
import app.activity.CommentPostObserver
import app.activity.CommentRefreshListener
import app.adapter.CommentListAdapter
import app.audio.read.ReadTxtViewModel
import app.audio.read.newCommentList
import app.ui.dialog.CommentDialog
import kotlinx.coroutines.launch
import unnamed.CommentActionClickListener

class NewCommentListActivity : BaseActivity() {

    val viewModel: ReadTxtViewModel by viewModels { MediaSessionCompat.b(this) }

    lateinit var book: Book

    var chapterId: String? = null

    lateinit var adapter: CommentListAdapter

    var commentDialog: CommentDialog? = null

    override fun initViews() {
        // The safe cast also yields null when the extra holds some other Parcelable type, so that
        // case finishes the screen as well.
        val bookParcel = intent.getParcelableExtra<Parcelable>(EXTRA_BOOK) as? Book
        if (bookParcel == null) {
            finish()
            // The return is required: book is lateinit, and any later getPageSource() call would
            // throw if it were never assigned.
            return
        }
        book = bookParcel
        chapterId = intent.getStringExtra("chapter_id")
        adapter = CommentListAdapter(ArrayList<CommentPost>())

        val recyclerView = findViewById<RecyclerView>(R.id.newCommentListRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Exit and send use the same listener class, told apart by the first argument (0 for the
        // exit view, 1 for the send group).
        findViewById<ImageView>(R.id.newCommentListExit).setOnClickListener(CommentActionClickListener(0, this))
        findViewById<SmartRefreshLayout>(R.id.newCommentListSmartRefreshLayout).setOnRefreshLoadMoreListener(CommentRefreshListener(this))
        findViewById<LinearLayout>(R.id.newCommentListSendGroup).setOnClickListener(CommentActionClickListener(1, this))
        adapter.listener = CommentItemListener(this)

        // The first request uses offset 0 and passes initial = true.
        showLoadingDialog()
        loadComments(initial = true)

        viewModel.replyPostState.observe(this, CommentPostObserver<CommentPost>(this))
        viewModel.addCommentResult.observe(this, AddCommentObserver<AddCommentData>(this))
    }

    fun showCommentDialog(replyTarget: CommentItem?, replyReceiver: CommentItem?) {
        // Any dialog still on screen is dismissed before the reference is replaced by a new one.
        val dialog = commentDialog
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
        // parentComment and replyComment pass through unchanged and may both be null.
        CommentDialog(
            context = this,
            viewModel = viewModel,
            bookId = getPageSource(),
            chapterId = chapterId,
            parentComment = replyTarget,
            replyComment = replyReceiver,
            sceneType = "NewCommentListActivity",
        ).also {
            commentDialog = it
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    fun loadComments(initial: Boolean) {
        // With no chapter id the request uses scene type 3 (whole book); with a chapter id it uses
        // 2.
        val sceneType = if (chapterId == null) {
            3
        } else {
            2
        }
        // Later pages continue from what is already loaded: with 20 items in the adapter, the next
        // request asks for 10 items starting at offset 20.
        val offset = if (initial) 0 else adapter.data.size
        // GET post/list (post_type, book_id, chapter_id, segment_id "", offset, pageSize) into
        // replyPostState.
        val bookId = getPageSource()
        // A missing chapter is sent as an empty string rather than null.
        val chapter = chapterId ?: ""
        MediaSessionCompat.a(viewModel).launch {
            viewModel.newCommentList(sceneType, bookId, chapter, "", offset, 10, initial)
        }
    }

    /**
     * The book id serves as the page source and is also passed as bookId to both the dialog and
     * the list request.
     */
    override fun getPageSource(): String = book.bookId

    override fun getLayoutId(): Int = R.layout.activity_new_comment_list

    companion object {
        private const val EXTRA_BOOK = "book"

        /**
         * chapterId may be null. getStringExtra then returns null and the screen lists comments
         * for the whole book.
         */
        fun start(activity: Activity, book: Book, chapterId: String?) {
            val intent = Intent(activity, NewCommentListActivity::class.java)
            intent.putExtra(EXTRA_BOOK, book)
            intent.putExtra("chapter_id", chapterId)
            activity.startActivity(intent)
        }
    }
}
