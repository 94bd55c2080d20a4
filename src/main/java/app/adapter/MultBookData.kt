package app.adapter

import com.galvadex.audiofun.data.model.Book

/**
 * 一个书与另外一本书构成的对儿
 * Callers name it BookPair (the detail screen and its click listener read book1/book2 as fields).
 */
data class BookPair(@JvmField var book1: Book? = null, @JvmField var book2: Book? = null)

typealias MultBookData = BookPair
