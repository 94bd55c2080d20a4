/*
 * Gson wrapper turning the cat_flow JSON array into CateFlow sections.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class CateFlowWrapper(
        @SerializedName("cat_flow") val cateFlow: List<CateFlow>
)
