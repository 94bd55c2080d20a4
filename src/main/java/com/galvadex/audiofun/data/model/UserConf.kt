package com.galvadex.audiofun.data.model

import d0.g.c.b0.b

/**
 * bookConf is non-null and has no default, so callers must always supply it.
 */
data class UserConf(
    @b("book_conf") val bookConf: BookConf
)
