/*
 * Shows a book's comments in a list with pull to refresh and load more. initViews reads the book
 * from the intent, observes the view model's commentList, attaches the adapter and the refresh
 * listener, then requests comments with the book id. Each result closes the refresh or load-more
 * indicator and replaces or appends rows according to isLoadingMore. Load more stays enabled only
 * when the page had comments. onActivityResult reloads after a comment is posted.
 */
package com.galvadex.audiofun.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.BaseActivity
import app.activity.CommendRefreshListener
import app.audio.read.ReadTxtViewModel
import app.adapter.CommendListAdapter
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.CmtList
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.CommentClickListener

class CommendListActivity : BaseActivity() {

    /**
     * False at launch, so the first result from initViews is appended and closes the load-more
     * indicator; true makes results replace the list and close the refresh indicator.
     */
    var isLoadingMore = false

    var book: Book? = null

    val viewModel: ReadTxtViewModel by viewModels { MediaSessionCompat.b(this) }

    val commentAdapter = CommendListAdapter(arrayListOf())

    override fun getLayoutId(): Int = R.layout.activity_commend_list

    override fun isStatusBarDarkFont(): Boolean = false

    override fun initViews() {
        // The key must match the one written by start.
        book = intent.getParcelableExtra("key_book")

        viewModel.commentList.observe(this, object : Observer<CmtList?> {
            override fun onChanged(t: CmtList?) {
                // With no list at all, whichever indicator is running is stopped and load more is
                // turned off.
                if (t?.list == null) {
                    if (isLoadingMore) {
                        findViewById<SmartRefreshLayout>(R.id.commendListSmartRefreshLayout).finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.commendListSmartRefreshLayout).finishLoadMore()
                    }
                    findViewById<SmartRefreshLayout>(R.id.commendListSmartRefreshLayout)
                        .setEnableLoadMore(false)
                } else {
                    val commentList = t.list
                    if (isLoadingMore) {
                        findViewById<SmartRefreshLayout>(R.id.commendListSmartRefreshLayout).finishRefresh()
                        // isLoadingMore is set by a pull to refresh (see CommendRefreshListener):
                        // the first page replaces the list. On a first load, an empty page leaves
                        // the adapter unchanged.
                        commentAdapter.setList(commentList)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.commendListSmartRefreshLayout).finishLoadMore()
                        if (!commentList.isNullOrEmpty()) {
                            commentAdapter.addData(commentList)
                        }
                    }
                    // Example: a page with 10 comments keeps load more on, while an empty page
                    // turns it off.
                    findViewById<SmartRefreshLayout>(R.id.commendListSmartRefreshLayout)
                        .setEnableLoadMore(!commentList.isNullOrEmpty())
                }
            }
        })

        findViewById<RecyclerView>(R.id.commendListRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@CommendListActivity)
        }

        findViewById<RecyclerView>(R.id.commendListRecyclerView).apply {
            adapter = commentAdapter
        }

        // One listener receives both refresh and load-more events.
        findViewById<SmartRefreshLayout>(R.id.commendListSmartRefreshLayout)
            .setOnRefreshLoadMoreListener(CommendRefreshListener(this))

        // Both clicks share one listener class, chosen by 0 (exit) or 1 (send card).
        findViewById<ImageView>(R.id.commendListExit).setOnClickListener(CommentClickListener(0, this))
        findViewById<CardView>(R.id.commendListSend).setOnClickListener(CommentClickListener(1, this))
        // Runs after the observer is attached; the result is dispatched once the activity is
        // started.
        viewModel.getCommentList(getPageSource(), 0, 10)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A comment was added in CommentActivity: reload the first page, as a pull to refresh does.
        if (requestCode == CommentActivity.REQUEST_COMMENT && resultCode == RESULT_OK) {
            // The flag is set before the request so the observer takes the replace branch.
            isLoadingMore = true
            viewModel.getCommentList(getPageSource(), 0, 10)
        }
    }

    /**
     * Book id from the extra, passed as the first argument to each getCommentList call.
     */
    override fun getPageSource(): String = book?.bookId ?: ""

    companion object {

        @JvmStatic
        fun start(context: Context, book: Book) {
            val intent = Intent(context, CommendListActivity::class.java)
            intent.putExtra("key_book", book)
            context.startActivity(intent)
        }

    }
}
