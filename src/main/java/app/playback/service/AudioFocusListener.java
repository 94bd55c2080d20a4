/*
 * Reacts to system audio focus changes for the player. A duckable loss is only logged, a transient
 * or permanent loss turns auto play off under the statsPaused condition, and regaining focus
 * starts playback again. Every change is logged together with the current statsPaused value.
 */
package app.playback.service;

import android.media.AudioManager;
import android.util.Log;

import com.galvadex.audiofun.AudioBookApp;

import app.player.AudioServiceManager;
import app.util2.AppLogger;

/***
 * === 音频焦点监听 ====
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(int focusChange) {
        AppLogger.INSTANCE.debug("AudioManager", "onAudioFocusChange() -> " + focusChange);
        switch (focusChange) {
            // Duck requests leave playback unchanged; the volume is not lowered here.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.d("AudioManager", "AudioManager.OnAudioFocusChangeListener >> AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK : " + AudioBookApp.getInstance().statsPaused);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.d("AudioManager", "AudioManager.OnAudioFocusChangeListener >> AUDIOFOCUS_LOSS_TRANSIENT : " + AudioBookApp.getInstance().statsPaused);
                // On a transient or permanent loss, playback stops only when the app's
                // statsPaused flag is set. Otherwise nothing changes.
                if (AudioBookApp.getInstance().statsPaused) {
                    AudioServiceManager.setAutoPlay(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.d("AudioManager", "AudioManager.OnAudioFocusChangeListener >>  AUDIOFOCUS_LOSS : " + AudioBookApp.getInstance().statsPaused);
                if (AudioBookApp.getInstance().statsPaused) {
                    AudioServiceManager.setAutoPlay(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.d("AudioManager", "AudioManager.OnAudioFocusChangeListener >> AUDIOFOCUS_GAIN ： " + AudioBookApp.getInstance().statsPaused);
                // Gaining focus calls play() only when the manager reports neither playing nor an
                // active playback, so a player that is already running is left alone.
                if (!AudioServiceManager.isPlaying()
                        && !AudioServiceManager.isPlaybackActive()) {
                    AudioServiceManager.play();
                }
                break;
            default:
                break;
        }
    }

}
