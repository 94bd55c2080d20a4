/*
 * Basic profile fields as nullable strings; Serializable lets Java serialization write whole
 * instances.
 */
package com.galvadex.audiofun.data.model

import java.io.Serializable

data class UserInfo(
    val author_sex: String? = "",
    val avatar: String? = "",
    val nickname: String? = "",
    val user_id: String? = ""
) : Serializable
