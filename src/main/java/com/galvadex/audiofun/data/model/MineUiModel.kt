/*
 * Holds one row of a menu list for a multi-type adapter, pairing an id, an editable title and a
 * drawable resource; the CODE constants are distinct ids starting from 11.
 */
package com.galvadex.audiofun.data.model

import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.entity.MultiItemEntity

data class MineUiModel(
    val id: Int,
    var title: String,
    @DrawableRes val icon: Int,
) : MultiItemEntity {

    /**
     * Every instance reports TYPE_ITEM whatever its id, so all rows share one item type.
     */
    override val itemType get() = TYPE_ITEM

    companion object {
        const val TYPE_ITEM                  = 1
        const val CODE_PRIVACY               = 11
        const val CODE_ABOUT_US              = 12  // 关于我们
        const val CODE_HELP                  = 13 //帮助

        const val CODE_LOG_OUT               = 14 //注销

        const val CODE_SHELF = 15  // 我的书架

        const val CODE_RECHARGE = 16  // 充值记录

        const val CODE_CONSUMPTION_LIST = 17  // 消费记录
    }
}
