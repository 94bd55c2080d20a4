package app.activity

import com.galvadex.audiofun.ui.activity.CommendListActivity

class CommendRefreshListener(private val activity: CommendListActivity) : d0.h.a.a.j.c {
    override fun a(refreshLayout: d0.h.a.a.f.i) {
        activity.isLoadingMore=true
        activity.viewModel.getCommentList(activity.pageSource, 0, 10)
    }

    override fun b(refreshLayout: d0.h.a.a.f.i) {
        activity.isLoadingMore =false
        activity.viewModel.getCommentList(activity.pageSource, activity.commentAdapter.nextPage(), 10)
    }

}
