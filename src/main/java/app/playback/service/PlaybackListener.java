package app.playback.service;

import app.main.core.audio.player.service.AudioServiceListener;

/**
 * The service-side listener under its other name.
 */
public interface PlaybackListener extends AudioServiceListener {
}
