/*
 * Turns media-button, wired-headset and Bluetooth-headset broadcasts into calls on
 * AudioServiceManager. A key-up of hook, play, pause or play/pause acts as a toggle when media is
 * loaded: it calls setAutoPlay(true) while playing and play() otherwise. Unplugging or
 * disconnecting calls setAutoPlay(false) if playback is running. Plugging in or connecting calls
 * play() unless playback is already active or playing.
 */
package com.galvadex.audiofun.ui.audio.receiver;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.galvadex.audiofun.AudioBookApp;

import app.player.AudioServiceManager;
import app.util2.AppLogger;

public class AudioCustomReceiver extends BroadcastReceiver {

    /**
     * Registers this class as the media-button receiver again. AudioService calls it for the
     * receiver it creates; the constructor does not, because the system may create the manifest
     * receiver before the application has set itself up.
     */
    public void registerMediaButtonReceiver() {
        AudioManager audioManager = (AudioManager) AudioBookApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            // The component names this class inside the app's own package, so the system sends
            // ACTION_MEDIA_BUTTON to this receiver.
            audioManager.registerMediaButtonEventReceiver(new ComponentName(AudioBookApp.getInstance()
                    .getPackageName(), AudioCustomReceiver.class.getName()));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only key-up counts, so one press and release triggers a single action instead of
            // two.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            // All four keys take the same path, so KEYCODE_MEDIA_PAUSE sent while paused starts
            // playback.
            if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK ||
                    event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                    event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
                // With no current media there is nothing to toggle, so the press is ignored.
                if (AudioServiceManager.getCurrentMedia() == null) {
                    return;
                }
                if (AudioServiceManager.isPlaying()) {
                    AudioServiceManager.setAutoPlay(true);
                } else {
                    AudioServiceManager.play();
                }
            }
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            if (intent.hasExtra("state")) {
                //如果“state”=1耳机已插入；=0耳机拔出
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        AppLogger.INSTANCE.error("tavren", "AudioCustomReceiver--->耳机拔出");
                        if (AudioServiceManager.isPlaying()) {
                            AudioServiceManager.setAutoPlay(false);
                        }
                        break;
                    case 1:
                        AppLogger.INSTANCE.error("tavren", "AudioCustomReceiver--->耳机插入");
                        // This return leaves onReceive, so plugging in never restarts playback
                        // that is already running.
                        if (AudioServiceManager.isPlaybackActive() || AudioServiceManager.isPlaying()) return;
                        AudioServiceManager.play();
                        break;
                }
            }
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // The default -1 and the CONNECTING or DISCONNECTING states match no case and are
            // ignored.
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothHeadset.STATE_DISCONNECTED:
                    AppLogger.INSTANCE.error("tavren", "AudioCustomReceiver--->蓝牙耳机断开");
                    if (AudioServiceManager.isPlaying()) {
                        AudioServiceManager.setAutoPlay(false);
                    }
                    break;
                case BluetoothHeadset.STATE_CONNECTED:
                    AppLogger.INSTANCE.error("tavren", "AudioCustomReceiver--->蓝牙耳机连接");
                    // Same rule as the wired plug-in: play() is called only when nothing is active
                    // or playing.
                    if (AudioServiceManager.isPlaybackActive() || AudioServiceManager.isPlaying()) return;
                    AudioServiceManager.play();
                    break;
            }
        }
    }

}
