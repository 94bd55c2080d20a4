/*
 * A titled list of books with a page code; list defaults to null and desc may be null.
 */
package com.galvadex.audiofun.data.model

data class BookListBean(
    val list: List<Book>? = null,
    val title: String,
    val pagecode: String,
    val desc: String?
)
