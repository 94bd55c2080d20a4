/*
 * Multi-type list entry for a divider row; its itemType is always TYPE_DIVIDER, which is 0.
 */
package com.galvadex.audiofun.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class MineDivider : MultiItemEntity {
    override val itemType: Int
        get() = TYPE_DIVIDER

    companion object {
        const val TYPE_DIVIDER = 0
    }
}
