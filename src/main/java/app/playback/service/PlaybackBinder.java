/*
 * Binder handed to clients of AudioService that implements PlaybackController by forwarding each
 * call to the service's methods or fields. The progress timer calls reach the PlaybackCallbackImpl
 * that setCallback stored on the service.
 */
package app.playback.service;

import android.os.Binder;

import androidx.annotation.NonNull;

import com.galvadex.audiofun.ui.audio.service.AudioService;

import app.audio.model.PlayInfo;

import java.util.List;

/**
 * === 播放服务绑定器 ===
 */
public class PlaybackBinder extends Binder implements PlaybackController {

    public final AudioService service;

    public PlaybackBinder(@NonNull AudioService context) {
        service = context;
    }

    @Override
    public void setCallback(PlaybackCallback callback) {
        // The callback is stored on the service, so replacing it replaces the single receiver of
        // player events.
        service.playerController = callback;
    }

    @Override
    public void setPlaylist(List<PlayInfo> audioList) {
        service.setPlaylist(audioList);
    }

    @Override
    public void play(PlayInfo audio) {
        service.loadAudio(audio, true, null);
    }


    @Override
    public void next() {
        service.playNext();
    }

    @Override
    public void resume() {
        service.togglePlayState(true);
    }

    @Override
    public void previous() {
        service.playPrevious();
    }

    @Override
    public boolean isPlaying() {
        // Reports the service's playWhenReady flag rather than querying the player itself.
        return service.playWhenReady;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        service.setAutoPlay(autoPlay);
    }

    @Override
    public void onTick(int what) {
        service.onTick(what);
    }

    @Override
    public int getPlayMode() {
        // Returns the service's playStatus value.
        return service.playStatus;
    }


    @Override
    public long getPosition() {
        return service.getPosition();
    }

    @Override
    public long getDuration() {
        return service.getDuration();
    }

    @Override
    public void startProgressTimer() {
        // Both timer calls do nothing while no callback is set, and a set callback must be a
        // PlaybackCallbackImpl for the cast to succeed.
        PlaybackCallback controller = service.playerController;
        if (controller != null) {
            ((PlaybackCallbackImpl) controller).startProgressTimer2();
        }

    }

    @Override
    public void cancelProgressTimer() {
        PlaybackCallback controller = service.playerController;
        if (controller != null) {
            ((PlaybackCallbackImpl) controller).cancelProgressTimer2();
        }
    }

    @Override
    public void seekTo(long position) {
        service.seekTo(position);
    }

    @Override
    public PlayInfo getTrack() {
        // getTrack and getCurrentTrack return the same field.
        return service.currentAudio;
    }

    @Override
    public PlayInfo getCurrentTrack() {
        return service.currentAudio;
    }
}
