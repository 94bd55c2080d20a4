/*
 * Binds MineUiModel menu rows to the item_mine layout by setting each row's title text and icon
 * drawable; only item type 1 gets a layout here.
 */
package app.bookshelf

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.MineUiModel

class MineAdapter(list: MutableList<MineUiModel>) : BaseMultiItemQuickAdapter<MineUiModel, BaseViewHolder>(list) {
    init {
        addItemType(1, R.layout.item_mine)
    }

    /**
     * Runs on every bind and reads title afresh, so MineFragment's in-place title change shows
     * once that row is notified.
     */
    override fun convert(helper: BaseViewHolder, m: MineUiModel) {
        helper.setText(R.id.mItemMineContent, m.title)
        helper.setImageResource(R.id.mItemMineIcon, m.icon)
    }
}
