/*
 * Carries an account record that Gson fills from snake-case JSON keys, keeping the token, point
 * and coupon balances, VIP expiry and review flag mutable.
 */
package com.galvadex.audiofun.data.model

import app.util2.DeviceUtils
import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("token")
    var token: String?,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("point")
    var point: Int = 0,
    @SerializedName("coupon")
    var coupon: Int = 0,
    @SerializedName("platform_id")
    val platformId: Int?,
    @SerializedName("lang")
    val lang: String? = DeviceUtils.getPlaceholderId(),
    @SerializedName("vip_expired_time")
    var vipExpiredTime: Long?,
    @SerializedName("in_review")
    var inReview: Boolean = false
) {

    /**
     * Treats vipExpiredTime as seconds: null gives 0, and 1700000000 becomes 1700000000000
     * milliseconds.
     */
    fun getVipExpiredMilliTime() = (vipExpiredTime ?: 0L) * 1000
}
