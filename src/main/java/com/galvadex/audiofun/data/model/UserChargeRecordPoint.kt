package com.galvadex.audiofun.data.model

/**
 * 金币充值或消费的记录实体
 *
 * @param title       描述
 * @param coupon      赠送金币
 * @param create_time 时间戳
 * @param created_at  创建时间
 * @param duration    时长
 * @param duration_unit         时长单位
 * @param ext_data              额外数据,为消费时包含消费的书信息
 * @param id                    记录id
 * @param point                 充值或消费的金币
 * @param source                来源
 * @param type                  金币变更类型
 * @param union_id              关联id
 * @param updated_at            更新时间
 */
data class UserChargeRecordPoint(
    val title: String? = "",

    val coupon: Int? = 0,

    val create_time: Long? = 0,

    val created_at: String? = "",

    val duration: Int? = 0,

    val duration_unit: String? = "",

    val ext_data: UserChargeRecordExtData? = UserChargeRecordExtData(),

    val id: String? = "",

    val point: String? = "",

    val source: String? = "",

    val type: String? = "",

    val union_id: String? = "",

    val updated_at: String? = "",
)
