/*
 * Binds VIP recharge options to rows that show the amount, a subtitle and an optional
 * struck-through discount price.
 */
package app.adapter

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Payment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RechargeVipAdapter(data:MutableList<Payment>) : BaseQuickAdapter<Payment, BaseViewHolder>(R.layout.item_recharge_vip,data) {
    override fun convert(holder: BaseViewHolder, item: Payment) {
        val tv = holder.getView<TextView>(R.id.itemRechargeDiscount)
        // Assigning flags replaces the paint's existing flags with strike-through; this runs on
        // every bind, so each recycled view gets it.
        tv.paint.flags=Paint.STRIKE_THRU_TEXT_FLAG
        // A null or empty discountPrice hides the label. Both branches set visibility so that
        // recycled rows do not keep stale text.
        if (item.discountPrice.isNullOrEmpty()){
            tv.visibility = View.GONE
        }else{
            tv.visibility = View.VISIBLE
            holder.setText(R.id.itemRechargeDiscount, item.discountPrice)
        }
        holder.setText(R.id.itemRechargeAmount, item.price)
        holder.setText(R.id.itemRechargeSubtitle, item.desc)
    }
}
