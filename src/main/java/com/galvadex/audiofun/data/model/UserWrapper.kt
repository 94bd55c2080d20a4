package com.galvadex.audiofun.data.model

import d0.g.c.b0.b

/**
 * userInfo has no default and is non-null; constructing without it will not compile.
 */
data class UserWrapper(
    @b("user_info") val userInfo: User
)
