/*
 * Holds a nullable report id that defaults to an empty string when omitted at construction.
 */
package com.galvadex.audiofun.data.model

data class Reportid(val reportid: String? = "")
