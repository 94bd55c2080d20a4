/*
 * Holds user configuration, with Gson mapping the JSON key book_conf onto bookConf.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class UserConf(
    @SerializedName("book_conf") val bookConf: BookConf
)
