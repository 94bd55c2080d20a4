package app.activity

import com.galvadex.audiofun.ui.activity.NewCommentListActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Both callbacks call loadComments and differ only in the flag they pass.
 */
class CommentRefreshListener(val activity: NewCommentListActivity) : OnRefreshLoadMoreListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.loadComments(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.loadComments(false)
    }

}
