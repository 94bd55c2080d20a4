/*
 * Drives paging for the list that loadDataType selects: refresh resets its page to 1 and load-more
 * adds one. Either way, the new page is passed to loadPage, and RechargeRecordObserver later reads
 * the same counter.
 */
package app.activity

import com.galvadex.audiofun.ui.activity.RechargeRecordActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class RechargeRefreshListener(val activity: RechargeRecordActivity) : OnRefreshLoadMoreListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.pages[activity.loadDataType-1] = 1
        activity.loadPage(activity.pages[activity.loadDataType-1])
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.pages[activity.loadDataType-1] += 1
        activity.loadPage(activity.pages[activity.loadDataType-1])
    }

}
