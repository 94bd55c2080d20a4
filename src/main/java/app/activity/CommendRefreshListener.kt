package app.activity

import com.galvadex.audiofun.ui.activity.CommendListActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class CommendRefreshListener(private val activity: CommendListActivity) : OnRefreshLoadMoreListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.isLoadingMore=true
        activity.viewModel.getCommentList(activity.pageSource, 0, 10)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.isLoadingMore =false
        activity.viewModel.getCommentList(activity.pageSource, activity.commentAdapter.nextPage(), 10)
    }

}
