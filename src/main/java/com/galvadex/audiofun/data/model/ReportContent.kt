/*
 * Carries a single integer value in its only field, c.
 */
package com.galvadex.audiofun.data.model

data class ReportContent(val c: Int)
