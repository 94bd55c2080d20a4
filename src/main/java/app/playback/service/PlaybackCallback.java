package app.playback.service;

import app.audio.player.PlayerListener;

/***
 * === 音频回调相关，播放和进度 ===
 */
public interface PlaybackCallback extends PlayerListener {

}
