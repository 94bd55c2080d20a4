/*
 * Gson fills reportIds from the JSON array "reportids", with each element becoming a Report.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class ReportsResult(
    @SerializedName(value = "reportids")
    val reportIds: List<Report>
)
