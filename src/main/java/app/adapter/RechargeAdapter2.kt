/*
 * Binds recharge payment options to rows that show the price, the points and an optional coupon
 * label.
 */
package app.adapter

import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Payment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RechargeAdapter2(data:MutableList<Payment>) : BaseQuickAdapter<Payment, BaseViewHolder>(R.layout.item_recharge, data) {

    override fun convert(holder: BaseViewHolder, item: Payment) {
        holder.setText(R.id.textView4, item.price)
        holder.setText(R.id.textView28, item.point)
        // Only a coupon equal to "0" hides the label. Both branches set visibility because rows
        // are recycled and could otherwise keep the previous row's state.
        if (item.coupon == "0") {
            holder.setVisible(R.id.textView45, false)
        } else {
            holder.setVisible(R.id.textView45, true)
            holder.setText(R.id.textView45, item.coupon)
        }
    }
}
