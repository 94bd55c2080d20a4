/*
 * Shows one comment post and its paged replies, picked by a post id from the intent. initViews()
 * sets up the reply list, pull-to-refresh and load-more, and the reply and like controls, then
 * shows a loading dialog and fetches the first page. Results come through ReadTxtViewModel's
 * commentPostDraft and addCommentResult, handled by observer objects that are given this activity.
 * The companion functions let code outside the class reach the private bindItem and fetchComments,
 * along with the reply dialog and the like toggle. The header views always show commentItem, which
 * bindItem stores together with the adapter's copy.
 */
package com.galvadex.audiofun.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.BaseActivity
import app.activity.CommentAddObserver
import app.activity.CommentDetailListener
import app.activity.CommentDetailObserver
import app.activity.CommentDetailRefreshListener
import app.audio.read.CommentDetailCoroutine
import app.audio.read.ReadTxtViewModel
import app.adapter.ReplyCommentAdapter
import app.ui.dialog.CommentDialog
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.CommentItem
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch

class CommentDetailActivity : BaseActivity() {

    companion object {
        /**
         * The post id is the only extra; initViews() finishes at once if it is null or empty.
         */
        fun start(activity: Activity, postId: String) {
            val intent = Intent(activity, CommentDetailActivity::class.java).apply {
                putExtra("post_ID", postId)
            }
            activity.startActivity(intent)
        }

        fun updateItem(activity: CommentDetailActivity, item: CommentItem) {
            activity.bindItem(item)
        }

        /**
         * Any open dialog is dismissed, and a new one is built each time.
         */
        fun showReplyDialog(activity: CommentDetailActivity, comment: CommentItem, replyTo: CommentItem?) {
            activity.dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }

            // The dialog gets this activity's ReadTxtViewModel, the parent comment and the
            // optional reply target, with an empty string and null in the other slots.
            activity.dialog = CommentDialog(activity, activity.viewModel, "", null, comment, replyTo, "CommentDetailActivity")
            if (!activity.dialog!!.isShowing) {
                activity.dialog!!.show()
            }
        }

        fun loadComments(activity: CommentDetailActivity, refresh: Boolean) = activity.fetchComments(refresh)

        fun toggleLike(activity: CommentDetailActivity, item: CommentItem, toComment: Boolean) {
            // The like state is flipped locally before the request. A missing or non-numeric
            // like_count counts as 0, so liking a post at "5" gives "6" and unliking it gives "4".
            val remove = if (item.has_liked == 1) {
                item.like_count = ((item.like_count?.toIntOrNull() ?: 0) - 1).toString()
                true
            }  else {
                item.like_count = ((item.like_count?.toIntOrNull() ?: 0) + 1).toString()
                false
            }
            item.has_liked = if (remove) 0 else 1

            // Sends the new state, 1 to like and 0 to unlike, with post type 4, the same type
            // fetchComments requests. A null post_id is sent as an empty string.
            activity.viewModel.addCommentLike(item.post_id ?: "", 4, if (remove) 0 else 1)
            // The header comment is rebound directly; a reply inside the list needs the whole
            // adapter to redraw instead.
            if (!toComment) {
                activity.bindItem(item)
            } else {
                activity.mAdapter.notifyDataSetChanged()
            }
        }
    }


    private val viewModel: ReadTxtViewModel by ViewModelLazy(
        ReadTxtViewModel::class,
        { viewModelStore },
        { MediaSessionCompat.b(this) }
    )
    private var postId: String? = null

    var commentItem: CommentItem? = null
    /**
     * Assigned in initViews() only after the post id check passes, so toggleLike and fetchComments
     * must not run before that point.
     */
    lateinit var mAdapter: ReplyCommentAdapter

    /**
     * Only one reply dialog is kept, which lets showReplyDialog close the previous one.
     */
    var dialog: CommentDialog? = null

    override fun initViews() {
        postId = intent.getStringExtra("post_ID")
        // Without an id there is nothing to load, and the !! on postId in fetchComments depends on
        // this early return.
        if (postId.isNullOrEmpty()) {
            finish()
            return
        }

        mAdapter = ReplyCommentAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.newCommentDetailRecyclerView).run {
            layoutManager = LinearLayoutManager(this@CommentDetailActivity)
            adapter = mAdapter
        }
        mAdapter.listener = CommentDetailListener(this)


        findViewById<ImageView>(R.id.newCommentDetailExit).setOnClickListener {
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.newCommentDetailSmartRefreshLayout).apply {
            this.setOnRefreshLoadMoreListener(CommentDetailRefreshListener(this@CommentDetailActivity))
        }

        findViewById<LinearLayout>(R.id.newCommentDetailSendGroup).setOnClickListener {
            commentItem?.let { showReplyDialog(this, it, null) }
        }

        findViewById<ImageView>(R.id.commentItemLikeIcon).setOnClickListener {
            commentItem?.let { toggleLike(this, it, false) }
        }

        // The loading dialog opens before the first, refreshing request.
        showLoadingDialog()
        fetchComments(true)

        // Observers are attached after the first fetch is launched; LiveData still hands its
        // latest value to an observer added later.
        viewModel.commentPostDraft.observe(this, CommentDetailObserver(this))
        viewModel.addCommentResult.observe(this, CommentAddObserver(this))

    }

    override fun getLayoutId(): Int  = R.layout.activity_comment_detail

    private fun fetchComments(refresh: Boolean) {
        // The offset is the number of replies already in the adapter, so with 20 loaded a
        // load-more asks for offset 20 and 10 more, while a refresh starts at 0.
        val page = if (refresh) 0 else mAdapter.data.size
        // GET post/detail (post_type 4, post_id, offset, pageSize) into commentPostDraft.
        val id = postId!!
        MediaSessionCompat.a(viewModel).launch {
            CommentDetailCoroutine(viewModel, 4, id, page, 10, refresh).run()
        }
    }

    private fun bindItem(item: CommentItem) {
        // Both copies are kept: the send and like buttons read commentItem, and the adapter
        // receives the parent comment as well.
        this.commentItem = item
        this.mAdapter.commentItem = item

        findViewById<ImageView>(R.id.commentItemAvatar).run {
            Glide.with(this)
                .load(item.user_info?.avatar ?: "")
                .circleCrop()
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(this)
        }

        findViewById<TextView>(R.id.commentItemNickName).run {
            text = item.user_info?.nickname ?: ""
        }

        if (item.title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.commentItemTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.commentItemTitle).run {
                visibility = View.VISIBLE
                text = item.title
            }
        }

        // A missing, non-numeric or zero score hides the rating bar; a score of "4.5" shows 4.5
        // stars.
        val score = item.score?.toFloatOrNull() ?: 0f
        if (score == 0f) {
            findViewById<RatingBar>(R.id.commentItemRatingBar).visibility = View.GONE
        } else {
            findViewById<RatingBar>(R.id.commentItemRatingBar).run {
                visibility = View.VISIBLE
                rating = score
            }

        }

        findViewById<TextView>(R.id.commentItemContent).run {
            text = item.content
        }

        findViewById<TextView>(R.id.commentItemTime).run {
            // created_time is in seconds
            val dateString = SimpleDateFormat("yyyy-MM-dd").format(Date((item.created_time ?: 0).toLong() * 1000))
            text = dateString.trim()
        }

        findViewById<ImageView>(R.id.commentItemLikeIcon).run {
            // The selected state drives the icon's liked look, so it must follow has_liked after
            // toggleLike flips it.
            isSelected = item.has_liked == 1
        }

        findViewById<TextView>(R.id.commentItemLikeCount).run {
            text = item.like_count
        }
    }

}
