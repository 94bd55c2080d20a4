/*
 * Gson model of one carousel banner, mapping snake_case JSON keys onto fields. Only the nested
 * book has a default value. Every other field is a constructor parameter with no default.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class Banner(
    /** 书籍信息 */
    @SerializedName("book_info")
    val book: Book? = null,

    /** 轮播图ID */
    @SerializedName("banner_id")
    val bannerId: String,

    /** 轮播图名字 */
    @SerializedName("banner_name")
    val bannerName: String,

    //轮播图类型
    @SerializedName("type")
    val type: Int,

    /** 排序 */
    @SerializedName("rank")
    val rank: Int,

    /** 轮播图封面 */
    @SerializedName("banner_cover")
    val bannerCover: String,

    /** 状态 */
    @SerializedName("status")
    val status: Int,

    /** 书籍ID */
    @SerializedName("book_id")
    val bookId: String,

    /** 点击轮播图H5的URL地址 */
    @SerializedName("h5_url")
    val url: String
)
