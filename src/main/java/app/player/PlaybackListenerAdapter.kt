package app.player

/** The empty listener under its other name. */
typealias PlaybackListenerAdapter = PlaybackListener.PlaybackListenerAdapter
