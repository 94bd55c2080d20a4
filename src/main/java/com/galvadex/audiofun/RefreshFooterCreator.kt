/*
 * Supplies the footer that AudioBookApp's init block sets as the default for every
 * SmartRefreshLayout; each call builds a new ClassicsFooter for the given context.
 */
package com.galvadex.audiofun

import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout

object RefreshFooterCreator : DefaultRefreshFooterCreator {
    override fun createRefreshFooter(context: Context, refreshLayout: RefreshLayout): RefreshFooter {
        return ClassicsFooter(context)//指定为经典Footer
    }
}
