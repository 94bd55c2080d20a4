/*
 * Fills each row of the recharge record list with a UserChargeRecordPoint. The binding is
 * delegated to a static helper on RechargeRecordActivity, so row layout logic stays in the
 * activity.
 */
package app.activity

import android.content.Context
import android.view.View
import app.adapter.GenericListAdapter
import com.galvadex.audiofun.data.model.UserChargeRecordPoint
import com.galvadex.audiofun.ui.activity.RechargeRecordActivity

class RechargeRecordAdapter(
    val activity: RechargeRecordActivity,
    context: Context,
    resource: Int
) : GenericListAdapter<UserChargeRecordPoint>(
    context,
    resource
) {
    override fun bindItem(itemView: View, position: Int, item: UserChargeRecordPoint) {
        RechargeRecordActivity.bindRecordItem(activity,itemView,item)
    }

}
