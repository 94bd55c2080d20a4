/*
 * Gson reads timezone, local_time and utc_time from a response, taking utc_time as a number and
 * local_time as text.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class ServerTimeInfo(
    @SerializedName("timezone")
    var timezone: String,
    @SerializedName("local_time")
    val localTime: String,
    @SerializedName("utc_time")
    val utcTime: Long
)
