/*
 * Holds the integer status field that Gson parses from an operation response.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class OperationResult(
    @SerializedName("status")
    val status: Int
)
