/*
 * Supplies the header that AudioBookApp's init block sets as the default for every
 * SmartRefreshLayout; each call builds a new ClassicsHeader for that context.
 */
package com.galvadex.audiofun

import android.content.Context
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout

object RefreshHeaderCreator : DefaultRefreshHeaderCreator {
    override fun createRefreshHeader(context: Context, refreshLayout: RefreshLayout): RefreshHeader {
        return ClassicsHeader(context)
    }
}
