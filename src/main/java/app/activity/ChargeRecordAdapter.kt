/*
 * Binds charge record rows by handing each view and item to RechargeRecordActivity's companion
 * bindRecordItem. Position is not passed on, so it has no effect on what a row shows.
 */
package app.activity

import android.content.Context
import android.view.View
import app.adapter.GenericListAdapter
import com.galvadex.audiofun.data.model.UserChargeRecordPoint
import com.galvadex.audiofun.ui.activity.RechargeRecordActivity

class ChargeRecordAdapter constructor(
    val activity: RechargeRecordActivity,
    context: Context,
    resId: Int
) : GenericListAdapter<UserChargeRecordPoint>(context, resId) {
    override fun bindItem(itemView: View, position: Int, item: UserChargeRecordPoint) {
        RechargeRecordActivity.Companion.bindRecordItem(activity, itemView, item)
    }
}
