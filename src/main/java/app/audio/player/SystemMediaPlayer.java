/*
 * Wraps android.media.MediaPlayer around the BasePlayer data source and forwards its events to the
 * PlayerListener. initMediaPlayer builds and prepares a new player, which starts playing by itself
 * once prepared. Every MediaPlayer callback is reposted to the application's mainHandler, and the
 * control methods print their own failures instead of throwing them.
 */
package app.audio.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galvadex.audiofun.AudioBookApp;

import app.util2.AppLogger;

import java.lang.reflect.Method;
import java.util.Map;

public class SystemMediaPlayer extends BasePlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    public android.media.MediaPlayer mediaPlayer;

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        // The listener is checked when the posted task runs, not when the event fires, so an event
        // is dropped if the listener is cleared in between.
        AudioBookApp.getInstance().mainHandler.post(() -> {
            if (listener != null) {
                listener.onBufferingUpdate2(i);
            }
        });
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mediaPlayer) {
        AudioBookApp.getInstance().mainHandler.post(() -> {
            if (listener != null) {
                listener.onCompletion();
            }
        });
    }

    @Override
    public boolean onError(android.media.MediaPlayer mediaPlayer, int i, int i1) {
        AudioBookApp.getInstance().mainHandler.post(() -> {
            if (listener != null) {
                listener.onError2(i, i1);
            }
        });
        // Returning true marks the error as handled, which keeps MediaPlayer from also calling
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(android.media.MediaPlayer mediaPlayer, int i, int i1) {
        AudioBookApp.getInstance().mainHandler.post(() -> {
            if (listener != null) {
                listener.onInfo2(i, i1);
            }
        });
        return false;
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mediaPlayer) {
        // Playback starts here, before the listener hears onPrepared, so the listener always sees
        // a player that is already running.
        mediaPlayer.start();
        AudioBookApp.getInstance().mainHandler.post(() -> {
            if (listener != null) {
                listener.onPrepared();
            }
        });
    }

    @Override
    public void onSeekComplete(android.media.MediaPlayer mediaPlayer) {
        AudioBookApp.getInstance().mainHandler.post(() -> {
            if (listener != null) {
                listener.onSeekComplete2();
            }
        });
    }

    /**
     * Builds a fresh MediaPlayer for dataSource and starts async preparation. Any failure, a null
     * dataSource included, is printed and passed to the listener as an error.
     */
    public void initMediaPlayer() {
        try {

            if (dataSource == null) {
                throw new IllegalArgumentException("mCurrentPlayDataSource is null !");
            }

            // A new MediaPlayer replaces the field on every call.
            mediaPlayer = new android.media.MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(dataSource.looping);

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);

            // The (String, Map) overload is looked up by reflection so that the header map goes
            // along with the url. Lookup or invoke failures fall into the catch below.
            Method method = MediaPlayer.class.getDeclaredMethod("setDataSource", String.class, Map.class);
            AppLogger.INSTANCE.debug("MediaPlayerSystem", "url = " + dataSource.getUrl());

            method.invoke(mediaPlayer, dataSource.getUrl(), dataSource.headers);

            // Preparation is asynchronous, and its result comes back through onPrepared or
            // onError.
            mediaPlayer.prepareAsync();

            AppLogger.INSTANCE.debug("MediaPlayerSystem", "prepare");
        } catch (Exception e) {
            e.printStackTrace();
            // For every kind of failure the listener gets what MEDIA_ERROR_UNKNOWN (1) with extra
            // MEDIA_ERROR_IO (-1004). onError never reads its player argument, so a null player is
            // not touched.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void seekTo2(long position) {
        try {
            // The position is narrowed to int milliseconds, so values above 2,147,483,647 wrap. A
            // missing player throws NullPointerException, which the catch prints.
            mediaPlayer.seekTo((int) position);
            AppLogger.INSTANCE.debug("MediaPlayerSystem", "seekTo() : " + position);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public long getDuration2() {
        // The result starts at 0, so no player or a failed query returns 0.
        long duration = 0;
        if (mediaPlayer != null) {
            try {
                duration = mediaPlayer.getDuration();
                AppLogger.INSTANCE.debug("MediaPlayerSystem", "getDuration() : " + duration);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return duration;
    }

    public void pause() {
        try {
            // Like start and seekTo2, a null player or an illegal state is caught and printed,
            // never thrown.
            mediaPlayer.pause();
            AppLogger.INSTANCE.debug("MediaPlayerSystem", "pause");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public long getCurrentPosition2() {
        long result = 0;
        if (mediaPlayer != null) {
            try {
                result = mediaPlayer.getCurrentPosition();
                AppLogger.INSTANCE.debug("MediaPlayerSystem", "getCurrentPosition() : " + result);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return result;
    }

    public void start() {
        try {
            mediaPlayer.start();
            AppLogger.INSTANCE.debug("MediaPlayerSystem", "start");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void release2() {
        // Does nothing when no player was ever built.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            AppLogger.INSTANCE.debug("MediaPlayerSystem", "release() : ");
        }
    }
}
