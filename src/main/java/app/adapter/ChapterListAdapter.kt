/*
 * Binds chapters into list rows. The title colour shows whether the row is the selected one in
 * select mode, or else whether the chapter's file exists. A right-hand icon or price text shows
 * the chapter's access state from isFree, hasAuth and buyType. Changes to selectMode,
 * selectedPosition or buyType show only once rows are rebound.
 */
package app.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Chapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import d0.a.a.purchase.AudioPurchaseType
import com.chad.library.adapter.base.BaseQuickAdapter
import app.util2.ChapterFileUtils

class ChapterListAdapter(dataSet: MutableList<Chapter>) :
    BaseQuickAdapter<Chapter, BaseViewHolder>(R.layout.item_chapter_list, dataSet) {

    var selectMode = false

    /**
     * At -1 no row position matches, so no title gets selectedColor even in select mode.
     */
    var selectedPosition = -1
    val normalColor = Color.LTGRAY

    val boughtColor = Color.BLACK
    val selectedColor = Color.parseColor("#EC4A48")

    /**
     * 1全本解锁；2月卡解锁
     */
    var buyType = 0

    override fun convert(holder: BaseViewHolder, item: Chapter) {
        holder.setText(R.id.item_chapter_name, item.title)
        // Selection takes priority, so a selected row keeps selectedColor even when its chapter
        // file exists.
        if (selectMode && selectedPosition == holder.adapterPosition) {
            holder.setTextColor(R.id.item_chapter_name, selectedColor)
        } else {
            item.run {
                if (ChapterFileUtils.chapterFileExists(bookId, id)) {
                    holder.setTextColor(R.id.item_chapter_name, boughtColor)
                } else {
                    holder.setTextColor(R.id.item_chapter_name, normalColor)
                }
            }
        }

        val iconView = holder.getView<ImageView>(R.id.item_chapter_icon)
        val priceView = holder.getView<TextView>(R.id.item_chapter_price)
        item.run {
            // With isFree 2, hasAuth 1 shows the already-bought text. Otherwise buyType picks the
            // VIP icon, the whole-book icon, or the price followed by the price_company string.
            if (isFree == 2) {
                if (hasAuth == 1) {
                    iconView.visibility = View.GONE
                    priceView.visibility = View.VISIBLE
                    priceView.text = context.resources.getString(R.string.already_buy)
                } else {
                    // buyType is compared with AudioPurchaseType ordinals, so reordering that enum
                    // changes which icon shows, and the default 0 matches whichever constant comes
                    // first.
                    if (buyType == AudioPurchaseType.BuyVipAudio.ordinal) {
                        iconView.visibility = View.VISIBLE
                        priceView.visibility = View.GONE
                        iconView.setImageResource(R.drawable.ic_chapter_vip)
                    } else if (buyType == AudioPurchaseType.BuyAllAudioBook.ordinal) {
                        iconView.visibility = View.VISIBLE
                        priceView.visibility = View.GONE
                        iconView.setImageResource(R.drawable.ic_chapter_all_book)
                    } else {
                        iconView.visibility = View.GONE
                        priceView.visibility = View.VISIBLE
                        priceView.text =
                            item.price.toString() + " " + context.resources.getString(
                                R.string.price_company
                            )
                    }
                }
            } else if (isFree == 1) {
                iconView.visibility = View.VISIBLE
                priceView.visibility = View.GONE
                iconView.setImageResource(R.drawable.ic_chapter_free)
            }
        }
    }
}
