/*
 * Handles one page result for the recharge record list. It finishes the refresh or load-more
 * animation, then on success fills giftCertificateAdapter or on failure rolls back the page
 * counter. The page counter is the one RechargeRefreshListener advances.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Result
import com.galvadex.audiofun.data.model.UserGiftCertificate
import com.galvadex.audiofun.ui.activity.RechargeRecordActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class RechargeRecordObserver<T>(val activity: RechargeRecordActivity) : Observer<T> {
    override fun onChanged(result: T) {
        // Dismissed before the result is checked, so every emitted value, success or not, ends the
        // loading dialog.
        activity.dismissLoadingDialog()
        if (result is Result.Success<*>) {
            // pages is indexed by loadDataType minus 1, so loadDataType must be at least 1. Page 1
            // finishes the refresh, later pages the load-more.
            if (activity.pages[activity.loadDataType.minus(1)] == 1) {
                activity.findViewById<SmartRefreshLayout>(R.id.mReChargeRecordSmartRefreshLayout).finishRefresh()
            } else {
                activity.findViewById<SmartRefreshLayout>(R.id.mReChargeRecordSmartRefreshLayout).finishLoadMore()
            }
            // When data is null, the animation still finishes but the adapter is left unchanged. A
            // null coupon_list replaces or appends an empty list.
            val details = result.data as UserGiftCertificate?
            if (details != null) {
                if (activity.pages[activity.loadDataType.minus(1)] == 1) {
                    activity.giftCertificateAdapter.setItems(details.coupon_list ?: listOf())
                } else {
                    activity.giftCertificateAdapter.addItems(details.coupon_list ?: listOf())
                }
            }
        } else {
            if (activity.pages[activity.loadDataType.minus(1)] == 1) {
                activity.findViewById<SmartRefreshLayout>(R.id.mReChargeRecordSmartRefreshLayout).finishRefresh()
            } else {
                activity.findViewById<SmartRefreshLayout>(R.id.mReChargeRecordSmartRefreshLayout).finishLoadMore()
            }
            // Rolls the counter back so the next attempt asks for the same page. For example, a
            // failed page 3 sets it to 2, and the next load-more asks for 3 again. A failed page 1
            // drops it to 0 until refresh resets it.
            activity.pages[activity.loadDataType.minus(1)] -= 1
        }
    }
}
