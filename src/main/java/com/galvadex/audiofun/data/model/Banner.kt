package com.galvadex.audiofun.data.model

import d0.g.c.b0.b

/**
 * Only book has a default; every other field must be supplied on construction.
 */
data class Banner(
    /** 书籍信息 */
    @b("book_info")
    val book: Book? = null,

    /** 轮播图ID */
    @b("banner_id")
    val bannerId: String,

    /** 轮播图名字 */
    @b("banner_name")
    val bannerName: String,

    //轮播图类型
    @b("type")
    val type: Int,

    /** 排序 */
    @b("rank")
    val rank: Int,

    /** 轮播图封面 */
    @b("banner_cover")
    val bannerCover: String,

    /** 状态 */
    @b("status")
    val status: Int,

    /** 书籍ID */
    @b("book_id")
    val bookId: String,

    /** 点击轮播图H5的URL地址 */
    @b("h5_url")
    val url: String
)
