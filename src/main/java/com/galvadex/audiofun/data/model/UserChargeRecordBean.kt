package com.galvadex.audiofun.data.model

/**
 * @param next_page  下一页页码
 * @param point_list 消耗记录,充值记录
 */
data class UserChargeRecordBean(
    val next_page: Int? = 0,

    val point_list: List<UserChargeRecordPoint>? = emptyList()
)
