/*
 * Wraps a nullable list of Reportid values, empty when the argument is omitted.
 */
package com.galvadex.audiofun.data.model

data class StatResult(val reportids: List<Reportid>? = emptyList()) {
}
