/*
 * Marks an add-book button entry in a multi-type list by reporting item type 2.
 */
package com.galvadex.audiofun.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class AddBook : MultiItemEntity {

    override val itemType: Int
        get() = ADD_BOOK

    companion object{
        /** 添加按钮*/
        const val ADD_BOOK = 2
    }

}
