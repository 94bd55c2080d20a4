package app.activity

import com.galvadex.audiofun.ui.activity.CommentDetailActivity

class CommentDetailRefreshListener(private val activity: CommentDetailActivity) : d0.h.a.a.j.c {
    override fun a(refreshLayout: d0.h.a.a.f.i) {
        activity.loadComments(true)
    }

    override fun b(refreshLayout: d0.h.a.a.f.i) {
        activity.loadComments(false)
    }
}
