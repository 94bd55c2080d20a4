/*
 * Gson maps the JSON key "reportid" onto reportId for one report entry.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class Report(
    @SerializedName("reportid")
    val reportId: String
)
