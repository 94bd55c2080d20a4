package app.playback.service;

import app.audio.model.PlayInfo;

import java.util.List;

/**
 * === 播放服务控制器 ===
 */
public interface PlaybackController {
    /**
     * Operations the bound service offers to clients. In PlaybackBinder, getTrack and
     * getCurrentTrack return the same track.
     */
    void play(PlayInfo audio);

    void resume();

    void setPlaylist(List<PlayInfo> list);

    void next();

    void previous();

    /**
     * Called by the progress timer on each tick with the tick length in ms.
     */
    void onTick(int what);

    int getPlayMode();

    boolean isPlaying();

    long getDuration();

    long getPosition();

    void setAutoPlay(boolean autoPlay);

    void setCallback(PlaybackCallback callback);

    void startProgressTimer();

    void cancelProgressTimer();

    void seekTo(long position);

    PlayInfo getTrack();

    PlayInfo getCurrentTrack();
}
