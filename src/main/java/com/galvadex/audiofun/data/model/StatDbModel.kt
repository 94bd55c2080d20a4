/*
 * Room entity for table audio_fun_stat: one row per string id, holding a mutable integer status
 * and string data.
 */
package com.galvadex.audiofun.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "audio_fun_stat")
data class StatDbModel(@PrimaryKey
                       val id: String,
                       var status: Int,
                       var data: String)
