package app.activity

import com.galvadex.audiofun.ui.activity.NewCommentListActivity

/**
 * Both callbacks call loadCommentsOf and differ only in the flag they pass.
 */
class CommentRefreshListener(val activity: NewCommentListActivity) : d0.h.a.a.j.c {
    override fun a(refreshLayout: d0.h.a.a.f.i) {
        activity.loadCommentsOf(true)
    }

    override fun b(refreshLayout: d0.h.a.a.f.i) {
        activity.loadCommentsOf(false)
    }

}
