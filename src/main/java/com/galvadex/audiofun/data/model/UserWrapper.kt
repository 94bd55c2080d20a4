/*
 * Holds a payload whose user_info key Gson maps onto the userInfo User.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class UserWrapper(
    @SerializedName("user_info") val userInfo: User
)
