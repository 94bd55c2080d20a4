package app.viewmodel.player.model

/** The played item under its other name. */
typealias AudioInfo = app.audio.model.PlayInfo
