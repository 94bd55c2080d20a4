package com.galvadex.audiofun.data.model

import d0.e.a.c.a.d.a

/**
 * Every instance reports the same item type, ADD_BOOK (2).
 */
class AddBook : a {

    override fun getItemType():Int{
        return ADD_BOOK
    }

    companion object{
        /** 添加按钮*/
        const val ADD_BOOK = 2
    }

}
