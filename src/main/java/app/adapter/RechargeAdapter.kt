/*
 * Binds payment options into two row layouts chosen by itemType: 1 uses item_recharge and 3 uses
 * item_recharge_vip. Type 3 rows show amount, subtitle and an optional struck-through discount
 * price. All other rows show price, point and a coupon label.
 */
package app.adapter

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Payment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

class RechargeAdapter(dataSet: MutableList<Payment>) :
    BaseMultiItemQuickAdapter<Payment, BaseViewHolder>(dataSet) {
    init {
        addItemType(1, R.layout.item_recharge)
        addItemType(3, R.layout.item_recharge_vip)

    }

    override fun convert(holder: BaseViewHolder, item: Payment) {
        if (item.itemType == 3) {
            var view = holder.getView<TextView>(R.id.itemRechargeDiscount)
            // 中划线
            view.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            // A null or empty discountPrice hides the view, so struck-through text appears only
            // when there is a price to cross out.
            if (item.discountPrice.isNullOrEmpty()) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                holder.setText(R.id.itemRechargeDiscount, item.discountPrice)
            }
            holder.setText(R.id.itemRechargeAmount, item.price)
            holder.setText(R.id.itemRechargeSubtitle, item.desc)
        } else {
            holder.setText(R.id.textView4, item.price)
            holder.setText(R.id.textView28, item.point)
            // 不显示折扣率
            if (item.coupon == "0") {
                holder.setVisible(R.id.textView45, false)
            }
            // 显示折扣率
            else {
                holder.setVisible(R.id.textView45, true)
                holder.setText(R.id.textView45, item.coupon)
            }
        }

    }
}
