package com.galvadex.audiofun

import android.content.Context
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import d0.h.a.a.f.DefaultRefreshHeaderCreator
import d0.h.a.a.f.RefreshHeader
import d0.h.a.a.f.RefreshLayout

/**
 * Default SmartRefreshLayout header; each layout gets a new ClassicsHeader.
 */
object RefreshHeaderCreator : DefaultRefreshHeaderCreator {
    override fun createRefreshHeader(context: Context, refreshLayout: RefreshLayout): RefreshHeader {
        return ClassicsHeader(context)
    }
}
