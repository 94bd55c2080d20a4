/*
 * CountDownTimer for the sleep timer that relays each tick and the finish to the tick listener
 * list held by a PlaybackCallbackImpl, reading that list at each call. Null lists and null entries
 * are skipped.
 */
package app.playback.service;

import android.os.CountDownTimer;

import app.audio.model.AudioSource;
import app.player.AudioServiceManager;
import app.player.TimerListener;

import java.util.List;

/**
 * 音频睡眠时长计时器
 */
public class SleepCountDownTimer extends CountDownTimer {

    public final PlaybackCallbackImpl callback;
    public final AudioSource info;

    public SleepCountDownTimer(PlaybackCallbackImpl callback, long millisInFuture, long countDownInterval, AudioSource info) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        List<TimerListener> tickListeners = callback.tickListeners;
        if (tickListeners != null) {
            for (int i = tickListeners.size() - 1; i >= 0; i--) {
                TimerListener progressListener = callback.tickListeners.get(i);
                if (progressListener != null) {
                    callback.position = (millisUntilFinished);
                    progressListener.onTick(info, millisUntilFinished);
                }
            }
        }
    }

    @Override
    public void onFinish() {
        // Playback stops (setAutoPlay(false)) before the listeners hear that the timer finished.
        AudioServiceManager.setAutoPlay(false);
        List<TimerListener> tickListeners = callback.tickListeners;
        if (tickListeners != null) {
            for (int i = tickListeners.size() - 1; i >= 0; i--) {
                TimerListener progressListener = callback.tickListeners.get(i);
                if (progressListener != null) {
                    progressListener.onTimerFinished();
                }
            }
        }


    }
}
