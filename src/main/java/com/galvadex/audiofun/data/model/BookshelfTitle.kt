/*
 * Header row for a sectioned bookshelf list.
 */
package com.galvadex.audiofun.data.model

import com.chad.library.adapter.base.entity.SectionEntity

class BookshelfTitle(
    val title: String
) : SectionEntity {
    /**
     * isHeader is always true, so this always returns -99 and never -100.
     */
    override val itemType: Int
        get() = if (isHeader) -99 else -100

    override val isHeader: Boolean
        get() = true
}
