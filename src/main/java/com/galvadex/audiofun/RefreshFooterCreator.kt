package com.galvadex.audiofun

import android.content.Context
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import d0.h.a.a.f.DefaultRefreshFooterCreator
import d0.h.a.a.f.RefreshFooter
import d0.h.a.a.f.RefreshLayout

/**
 * Default SmartRefreshLayout footer; each layout gets a new ClassicsFooter.
 */
object RefreshFooterCreator : DefaultRefreshFooterCreator {
    override fun createRefreshFooter(context: Context, refreshLayout: RefreshLayout): RefreshFooter {
        return ClassicsFooter(context)//指定为经典Footer
    }
}
