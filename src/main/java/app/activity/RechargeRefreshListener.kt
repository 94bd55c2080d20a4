package app.activity

import com.galvadex.audiofun.ui.activity.RechargeRecordActivity

class RechargeRefreshListener(val activity: RechargeRecordActivity) : d0.h.a.a.j.c {
    override fun a(refreshLayout: d0.h.a.a.f.i) {
        // The page counter for this type is reset to 1 before loading.
        activity.pages[activity.loadDataType-1] = 1
        activity.loadPage(activity.pages[activity.loadDataType-1])
    }

    override fun b(refreshLayout: d0.h.a.a.f.i) {
        // The counter moves ahead before the load, and RechargeRecordObserver moves it back if the
        // load fails.
        activity.pages[activity.loadDataType-1] += 1
        activity.loadPage(activity.pages[activity.loadDataType-1])
    }

}
