package com.galvadex.audiofun.data.model

/**
 * UI 进度展示
 */
data class ProgressLoadingModel(
    val showProgress: Boolean
)
