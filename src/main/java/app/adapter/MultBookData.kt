package app.adapter

import com.galvadex.audiofun.data.model.Book

/**
 * 一个书与另外一本书构成的对儿
 */
data class MultBookData(var book1: Book? = null, var book2: Book? = null)
