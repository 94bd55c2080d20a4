/*
 * Binds gift certificate rows for RechargeRecordActivity. The name falls back to a default label,
 * the amount gets a plus sign and currency label, and the balance view is hidden. The time view
 * shows either the remaining balance with the days left or an expired notice.
 */
package app.activity

import android.content.Context
import android.view.View
import android.widget.TextView
import app.adapter.GenericListAdapter
import app.tracking.ViewIds
import app.util2.TimeUtils
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.UserGiftCertificatePoint
import com.galvadex.audiofun.ui.activity.RechargeRecordActivity

class GiftCertificateRecordAdapter constructor(
    val activity: RechargeRecordActivity,
    context: Context,
    resId: Int
) : GenericListAdapter<UserGiftCertificatePoint>(context, resId) {
    override fun bindItem(itemView: View, position: Int, item: UserGiftCertificatePoint) {
        itemView.findViewById<TextView>(ViewIds.itemRechargeRecordName).apply {
            // A null or empty name shows the gift certificate label.
            text = item.name.takeIf { !it.isNullOrEmpty() }
                ?: activity.resources.getString(R.string.gift_certificate)
        }
        itemView.findViewById<TextView>(ViewIds.itemRechargeRecordAmount)
            .apply {
                // The coupon value is shown as "+ " followed by the amount and the currency label.
                text = "+ ${item.coupon}" + activity.resources.getString(R.string.price_company)
            }
        itemView.findViewById<TextView>(ViewIds.itemRechargeRecordBalance).apply {
            visibility = View.GONE
        }
        itemView.findViewById<TextView>(ViewIds.itemRechargeRecordTime)
            .apply {
                val currentTime = TimeUtils.currentTime()
                // expired_time is in seconds and currentTime in milliseconds, hence the * 1000; a
                // null expiry counts as 0. Before the expiry the balance and the days left are shown.
                text = if (currentTime < (item.expired_time ?: 0) * 1000) {
                    // A zero or missing balance shows zero instead of the days left.
                    if ((item.coupon_balance ?: 0) > 0) {
                        activity.resources.getString(R.string.for_later) + " " + item.coupon_balance +
                                activity.resources.getString(R.string.price_company) + " \u00B7 " +
                                "${activity.resources.getString(R.string.of_which_remaining)}:" +
                                run {
                                    // Seconds left are the expiry in seconds minus the current
                                    // time in seconds. For example, 262800 seconds give 73 hours
                                    // or 3.04 days, shown as 3 with the day label. Anything up to
                                    // one day, or none left, shows the within-one-day text.
                                    val second: Int =
                                        (item.expired_time ?: 0) - (TimeUtils.currentTime() / 1000).toInt()
                                    if (second <= 0) {
                                        AudioBookApp.getInstance()
                                            .getResources().getString(R.string.in_one_day)
                                    } else {
                                        val hour: Float = second / 60f / 60f
                                        val day: Float = hour / 24
                                        if (day <= 1) {
                                            AudioBookApp.getInstance()
                                                .getResources().getString(R.string.in_one_day)
                                        } else {
                                            "${day.toInt()}${
                                                AudioBookApp.getInstance()
                                                    .getResources().getString(R.string.day_string)
                                            }"
                                        }

                                    }
                                }
                    } else {
                        activity.resources.getString(R.string.for_later) + ":" + "0"
                    }
                } else {
                    // Once the current time reaches the expiry, only the expired description is
                    // shown, whatever the balance.
                    activity.resources.getString(R.string.expired_description)
                }
            }
    }

}
