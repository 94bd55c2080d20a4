/*
 * Receives player events and fans them out to three listener lists, for status, progress and sleep
 * timer ticks; a null list is skipped. Lists are walked from the last entry to the first, so a
 * listener that removes itself during its call does not shift the entries still to be visited. A
 * java.util.Timer drives progress reports every 500 ms and moves onto AudioServiceManager's
 * handler before reading the player. SleepCountDownTimer uses the same tick listener list.
 */
package app.playback.service;

import android.os.CountDownTimer;

import app.audio.model.AudioSource;
import app.audio.model.PlayInfo;
import app.player.AudioServiceManager;
import app.player.PlaybackListener;
import app.player.ProgressListener;
import app.player.TimerListener;
import app.util2.AppLogger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackCallbackImpl implements
        PlaybackCallback {


    public List<PlaybackListener> statusListeners;
    public List<ProgressListener> progressListeners;
    public List<TimerListener> tickListeners;

    /**
     * Last remaining sleep time in ms, written by SleepCountDownTimer on each tick.
     */
    public long position;
    public AudioSource currentMedia;


    // 进度定时器
    public CountDownTimer countDownTimer;
    public Timer progressTimer;
    public ProgressTimerTask progressTask;


    @Override
    public void onCompletion() {
        // Progress listeners get a final 100 percent before the status listeners hear of
        // completion.
        if (progressListeners != null) {
            for (int i = progressListeners.size() - 1; i >= 0; i--) {
                // The length is read again for each listener, and each one receives 100 percent with
                // that value as both position and duration.
                long currentTime = AudioServiceManager.getDuration();
                AppLogger.INSTANCE.debug("OnServiceCallbackImpl", "onAutoCompletion() -> " + currentTime);
                progressListeners.get(i).onProgress(100, currentTime, currentTime);
            }
        }
        if (statusListeners != null) {
            for (int i = statusListeners.size() - 1; i >= 0; i--) {
                statusListeners.get(i).onCompletion();
            }
        }
    }


    @Override
    public void onPrepared() {
        if (statusListeners != null) {
            for (int i = statusListeners.size() - 1; i >= 0; i--) {
                statusListeners.get(i).onPrepared();
            }
        }
    }


    @Override
    public void onError2(int what, int extra) {
        if (statusListeners != null) {
            for (int i = statusListeners.size() - 1; i >= 0; i--) {
                statusListeners.get(i).onError2(what, extra);
            }
        }

    }

    @Override
    public void onBufferingUpdate2(int percent) {
        AppLogger.INSTANCE.debug("OnServiceCallbackImpl", "onBufferingUpdate() >> " + percent);
        if (statusListeners != null) {
            for (int i = statusListeners.size() - 1; i >= 0; i--) {
                statusListeners.get(i).onBufferingUpdate2(percent);
            }
        }

    }

    @Override
    public void onSeekComplete2() {
        if (statusListeners != null) {
            for (int i = statusListeners.size() - 1; i >= 0; i--) {
                statusListeners.get(i).onSeekComplete2();
            }
        }
    }

    @Override
    public void onInfo2(int what, int extra) {
        if (statusListeners != null) {
            for (int i = statusListeners.size() - 1; i >= 0; i--) {
                statusListeners.get(i).onInfo2(what, extra);
            }
        }


    }

    /**
     * Cancels both the Timer and its task and drops the references, so calling it again, or with
     * nothing running, does nothing more.
     */
    public void cancelProgressTimer2() {


        AppLogger.INSTANCE.debug("OnServiceCallbackImpl", "cancelProgressTimer() >>  currentStatus : " + AudioServiceManager.getState());
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    public void startProgressTimer2() {
        // Cancelling first keeps at most one progress timer alive per instance.
        cancelProgressTimer2();
        AppLogger.INSTANCE.debug("OnServiceCallbackImpl", "startProgressTimer() >> currentStatus : " + AudioServiceManager.getState());
        progressTimer = new Timer();
        progressTask = new ProgressTimerTask(AudioServiceManager.getCurrentMedia());
        // The first report comes immediately, then one every 500 ms on the Timer's background
        // thread.
        progressTimer.schedule(progressTask, 0, 500);
    }


    // 定时器任务
    public class ProgressTimerTask extends TimerTask {

        public final PlayInfo media;

        public ProgressTimerTask(PlayInfo media) {
            this.media = media;
        }

        @Override
        public void run() {
            // The work is posted to the manager's handler so the player and the listeners are used
            // on that handler's thread rather than on the Timer thread.
            AudioServiceManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Reports only while playing or in either of the states 5 and 7. Otherwise the
                    // tick is skipped, including the service's onTick.
                    if (AudioServiceManager.isPlaying()
                            || AudioServiceManager.getState()
                            == 5
                            || AudioServiceManager.getState() == 7
                    ) {
                        long position = AudioServiceManager.getPosition();
                        long duration = AudioServiceManager.getDuration();

                        // Position is clamped to duration, and a zero duration divides by 1. For
                        // example, 30000 of 120000 ms gives 25, 130000 of 120000 is clamped and
                        // gives 100, and a duration of 0 gives 0 because the position is clamped
                        // to 0 first.
                        if (position > duration) {
                            position = duration;
                        }
                        int progress = (int) (position * 100 / (duration == 0 ? 1 : duration));
                        PlaybackCallbackImpl callback = getOuter();
                        AppLogger.INSTANCE.debug("OnServiceCallbackImpl",
                                "onProgress() >> [progress:" + progress + ", position:" + position + ", duration:" + duration + "]");
                        List<ProgressListener> listeners = callback.progressListeners;
                        if (listeners != null) {
                            for (int i = listeners.size() - 1; i >= 0; i--) {
                                callback.progressListeners.get(i).onProgress(progress, position, duration);
                            }
                        }
                        // Tells the service that one 500 ms tick has passed, matching the schedule
                        // period.
                        if (AudioServiceManager.isServiceBound()) {
                            AudioServiceManager.service.onTick(500);
                        }

                    }
                }
            });
        }

        /**
         * Listeners are read from the enclosing instance each time a tick runs, so list changes
         * made after scheduling are picked up.
         */
        final PlaybackCallbackImpl getOuter() {
            return PlaybackCallbackImpl.this;
        }
    }


}
