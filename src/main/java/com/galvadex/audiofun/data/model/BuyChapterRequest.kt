/*
 * Pairs a chapter to buy with the purchase options offered for it.
 */
package com.galvadex.audiofun.data.model

import app.reader.chapter.ChapterItem

data class BuyChapterRequest(
    val chapter: ChapterItem,
    val buyOptions: List<BookOption>
)
