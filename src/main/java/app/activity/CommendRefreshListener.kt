/*
 * Drives paged loading of the comment list from refresh and load-more gestures, asking the view
 * model for 10 comments per call.
 */
package app.activity

import com.galvadex.audiofun.ui.activity.CommendListActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class CommendRefreshListener(private val activity: CommendListActivity) : OnRefreshLoadMoreListener {
    /**
     * Refresh always reloads from offset 0, e.g. items 0 to 9.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.isLoadingMore=true
        activity.viewModel.getCommentList(activity.getPageSource(), 0, 10)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.isLoadingMore =false
        // The next page starts after the comments already shown.
        activity.viewModel.getCommentList(activity.getPageSource(), activity.commentAdapter.data.size, 10)
    }

}
