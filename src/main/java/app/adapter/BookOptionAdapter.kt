/*
 * Binds purchase options, outlining the row at selectedPosition and greying out entries whose
 * enable is not 1. The title's color list is taken from the first bound view, so an enabled row
 * can restore it on a recycled view that was greyed.
 */
package app.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.TextView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.BookOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BookOptionAdapter constructor(dataSet: MutableList<BookOption>) :
    BaseQuickAdapter<BookOption, BaseViewHolder>(R.layout.item_book_option, dataSet) {

    private val disabledColor = Color.parseColor("#555555")
    /**
     * Filled on the first bind and read before any color change, so it holds the layout's default
     * title colors.
     */
    private var titleColors: ColorStateList? = null
    /**
     * Compared with holder.adapterPosition on bind. Setting it does not refresh any rows by
     * itself.
     */
    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: BookOption) {
        if (selectedPosition == holder.adapterPosition) {
            holder.setBackgroundResource(R.id.container, R.drawable.shape_stroke_recharge_checked)
        } else {
            holder.setBackgroundResource(R.id.container, R.drawable.shape_stroke_recharge_normal)
        }

        holder.setText(R.id.title, item.desc)
        val defaultTitleColors = titleColors
            ?: holder.getView<TextView>(R.id.title).textColors.also { titleColors = it }

        // Only enable 1 shows the detail line. For example, count 10 and point 30 give "10
        // Capitulu. 30 Tacos". Any other value greys the title and hides the line.
        when (item.enable) {
            1 -> {
                holder.getView<TextView>(R.id.title).setTextColor(defaultTitleColors)
                holder.setVisible(R.id.itemDetailDescription, true)
                holder.setTextColor(R.id.itemDetailDescription, Color.WHITE)
                holder.setText(
                    R.id.itemDetailDescription,
                    item.count.toString() + " Capitulu. " + item.point + " Tacos"
                )
            }
            else -> {
//                disable
                holder.setTextColor(R.id.title, disabledColor)
                holder.setVisible(R.id.itemDetailDescription, false)
            }
        }
    }
}
