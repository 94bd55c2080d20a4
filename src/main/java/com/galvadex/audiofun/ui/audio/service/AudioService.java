/*
 * Runs audiobook playback as a foreground service. Commands arrive from notification buttons,
 * system broadcasts, start intents and the bound PlaybackController interface, and become requests
 * for a chapter's audio URL, then player preparation and playback. loadAudio records the requested
 * track as pendingAudio, installs a ChapterListener on the presenter and queues a request task.
 * When the response arrives, onAudioReady makes it currentAudio and hands the data source to the
 * MediaManager. Player callbacks then drive setPlayStatus, the only place playStatus changes; it
 * fans most changes out to the controller's status listeners, the service listeners, the
 * notification and the statistics reporter. onCreate must run first, since it creates the objects
 * every other method dereferences.
 */
package com.galvadex.audiofun.ui.audio.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galvadex.audiofun.AudioBookApp;
import com.galvadex.audiofun.R;
import com.galvadex.audiofun.data.model.AudioResp;
import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.data.model.ReadRecord;
import com.galvadex.audiofun.ui.activity.AudioReadActivity;
import com.galvadex.audiofun.ui.audio.notification.AudioNotification;
import com.galvadex.audiofun.ui.audio.receiver.AudioCustomReceiver;

import app.player.AudioServiceManager;
import app.player.PlaybackListener;
import app.notify.image.ImageLoadCallback;
import app.notify.image.NotificationImageListener;
import app.audio.player.MediaManager;
import app.audio.player.PlayerListener;
import app.audio.model.HttpMediaSource;
import app.audio.model.PlayDataSource;
import app.audio.model.PlayInfo;
import app.audio.presenter.AudioPresenter;
import app.audio.presenter.ExecutorHolder;
import app.audio.presenter.ProgressPresenter;
import app.audio.presenter.RequestAudioTask;
import app.playback.service.AudioFocusListener;
import app.main.core.audio.player.service.AudioServiceListener;
import app.playback.service.PlaybackBinder;
import app.playback.service.PlaybackCallback;
import app.playback.service.PlaybackCallbackImpl;
import app.playback.service.PlaybackController;
import app.util2.AppLogger;
import app.util2.DensityUtil;
import app.util2.StatUtil;
import app.util2.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * AudioService.java
 *
 * @Description : Android 音频控制服务
 **/
public class AudioService extends Service implements PlayerListener, PlaybackController {

    private static final String TAG = "AudioService";

    /* position at the last reported play event */
    public long lastPositionMs = 0L;
    /**
     * Counts how many times each book has reached the prepared state. The map lives as long as the
     * service and nothing here resets it, so from the tenth prepare onward every prepare of that
     * book repeats the shelf lookup.
     */
    public HashMap<String, Integer> playCountMap = new HashMap<>();
    /**
     * Receives the notification button actions and the media and headset broadcasts registered in
     * onCreate. After the base receiver's own handling, every intent goes through dispatchCommand
     * to handleCommandIntent2.
     */
    public AudioCustomReceiver commandReceiver = new AudioCustomReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            dispatchCommand(true, intent);
        }
    };

    // used for updateNotification();
    public AudioNotification audioNotification;
    /**
     * Loads chapter audio and chapter lists. Its single listener field is replaced by each
     * loadAudio call and cleared in onDestroy.
     */
    public AudioPresenter dataLoader;
    /**
     * The same object is passed to both requestAudioFocus and abandonAudioFocus, so the abandon
     * matches the request.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Created in onCreate with a ProgressPresenter as its first entry. Every notification loop
     * walks it from last to first, so a listener that removes itself during its callback does not
     * make the loop skip an entry or run past the end.
     */
    public List<AudioServiceListener> listeners;
    /**
     * Set through setCallback. Every use casts it to PlaybackCallbackImpl, so it must be that
     * class. While it is null, status changes still update the service but no controller hears
     * them.
     */
    public PlaybackCallback playerController;
    public MediaManager playbackHandler;
    /**
     * 播放状态
     */
    public int playStatus = -1;
    /**
     * Never reassigned; setPlaylist and togglePlayState change its contents in place.
     */
    public List<PlayInfo> playlist = new ArrayList<>();
    /**
     * 当前播放的位置 播放列表位置 playlist, 非章节索引
     */
    public int currentIndex;
    /**
     * The track whose audio has been resolved. Only onAudioReady assigns it, so it trails
     * pendingAudio while a request is in flight.
     */
    public PlayInfo currentAudio;
    /**
     * The track most recently requested through loadAudio, set before its URL is known.
     */
    public PlayInfo pendingAudio;

    /**
     * Returned by isPlaying() in place of the real status. togglePlayState stores its argument
     * here when pausing, and setAutoPlay stores its argument on every call not made while paused.
     */
    public boolean playWhenReady = true;

    /**
     * Status 3 is the only playing state. isPlaying() answers a different question.
     */
    public boolean isPlaying2() {
        return playStatus == 3;
    }

    /**
     * The mirror of onPlaylistEnd: refreshes the notification and tells both listener sets there
     * is no previous track.
     */
    public final void onPlaylistStart() {
        // Reached whenever getPreviousAudio returns null, either from playPrevious or after each
        // new track in onAudioReady. Service listeners receive onPrepare here.
        updateNotification2();
        if (playerController != null) {
            PlaybackCallbackImpl callback = (PlaybackCallbackImpl) playerController;
            List<PlaybackListener> callbacks = callback.statusListeners;
            if (callbacks != null) {
                for (int i = callbacks.size() - 1; i >= 0; i--) {
                    callbacks.get(i).onNoPrevious();
                }
            }
        }

        for (int i = listeners.size() - 1; i >= 0; i--) {
            AudioServiceListener l = listeners.get(i);
            if (l != null) {
                l.onPrepare();
            }
        }
    }

    /**
     * Called from onCreate, from a resume out of pause and for each new track. It asks for lasting
     * focus on the music stream and does not check the result.
     */
    public final void requestAudioFocus() {
        abandonAudioFocus();

        AppLogger.INSTANCE.debug(TAG, "requestAudioFocus >>> ");
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Rebuilds the whole notification from currentAudio on every call and posts it again as the
     * foreground notification. With no resolved track it returns before touching the notification.
     */
    public final void updateNotification2() {
        AppLogger.INSTANCE.debug(TAG, "updateNotification(0 >> " + currentAudio);

        PlayInfo track = currentAudio;
        if (track == null) {
            return;
        }

        // build new notification
        AudioNotification builder = audioNotification;
        ImageLoadCallback listener = new RefreshCallback(this);
        // Both layouts are new objects on each call, so every button, text and image below must be
        // set again; nothing carries over from the previous build.
        RemoteViews views = new RemoteViews(builder.context.getPackageName(), R.layout.layout_audio_notification);
        RemoteViews smallViews = new RemoteViews(builder.context.getPackageName(), R.layout.layout_audio_notification_small);
        // From API 24 the small layout is the normal content and the big layout the expanded
        // content. Older versions get only the small layout here; the big one is attached to the
        // built notification further down.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.builder.setCustomContentView(smallViews);
            builder.builder.setCustomBigContentView(views);
        } else {
            builder.builder.setContent(smallViews);
        }

        // use the cached cover or load it
        String coverKey = String.valueOf(track.getBookId());
        // Covers are cached per book, keyed by the bookId as text, so all chapters of a book share
        // one bitmap. A recycled bitmap counts as a miss.
        Bitmap bitmap = builder.bitmapCache.get(coverKey);
        if (bitmap != null && !bitmap.isRecycled()) {
            views.setImageViewBitmap(R.id.iv_cover, bitmap);
            smallViews.setImageViewBitmap(R.id.iv_cover, bitmap);
        } else {
            // On a miss the cover loads asynchronously at 50 by 50 dp, and this build is posted
            // without a cover image.
            RequestBuilder<Bitmap> request = Glide.with(builder.context).asBitmap().load(track.getCover())
                    .listener(new NotificationImageListener(builder, coverKey, listener));
            int width = DensityUtil.dp2px(50.0F);
            int height = DensityUtil.dp2px(50.0F);
            request.submit(width, height);
        }

        // The enabled or disabled arrows follow getNextAudio and getPreviousAudio, which count the
        // chapter-id fallback as well as the playlist. Only the large layout gets this state.
        if (getNextAudio() != null) {
            views.setImageViewResource(R.id.iv_next, R.drawable.icon_tst_next);
        } else {
            views.setImageViewResource(R.id.iv_next, R.drawable.icon_tst_next_unable);
        }
        if (getPreviousAudio() != null) {
            views.setImageViewResource(R.id.iv_pre, R.drawable.icon_tst_pre);
        } else {
            views.setImageViewResource(R.id.iv_pre, R.drawable.icon_tst_pre_unable);
        }
        views.setTextViewText(R.id.tv_title, track.id);
        views.setTextViewText(R.id.tv_desc, track.getSubtitle());
        smallViews.setTextViewText(R.id.tv_title, track.id);
        smallViews.setTextViewText(R.id.tv_desc, track.getSubtitle());

        // Each button fires a broadcast that commandReceiver handles, and each uses its own
        // request code. FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later
        // require.
        Intent nextIntent = new Intent("reader.android.intent.action.NEXT");
        views.setOnClickPendingIntent(R.id.iv_next, PendingIntent.getBroadcast(builder.context, 170, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        smallViews.setOnClickPendingIntent(R.id.iv_next, PendingIntent.getBroadcast(builder.context, 170, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent previousIntent = new Intent("reader.android.intent.action.PREVIOUS");
        views.setOnClickPendingIntent(R.id.iv_pre, PendingIntent.getBroadcast(builder.context, 169, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        smallViews.setOnClickPendingIntent(R.id.iv_pre, PendingIntent.getBroadcast(builder.context, 169, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent playPauseIntent = new Intent("reader.android.intent.action.PLAY_STATE_CHANED");
        views.setOnClickPendingIntent(R.id.iv_play_pause, PendingIntent.getBroadcast(builder.context, 171, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        smallViews.setOnClickPendingIntent(R.id.iv_play_pause, PendingIntent.getBroadcast(builder.context, 171, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent shutdownIntent = new Intent("reader.android.intent.action.SHUTDOWN");
        views.setOnClickPendingIntent(R.id.iv_close, PendingIntent.getBroadcast(builder.context, 172, shutdownIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        smallViews.setOnClickPendingIntent(R.id.iv_close, PendingIntent.getBroadcast(builder.context, 172, shutdownIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent openIntent = new Intent(builder.context, AudioReadActivity.class);
        // Tapping the notification opens AudioReadActivity with the track's bookId as audio_book_id.
        openIntent.putExtra("audio_book_id", track.getBookId());
        // With request code 173 and FLAG_UPDATE_CURRENT, each rebuild overwrites the extra of the
        // existing PendingIntent, so the tap carries the bookId of the track now shown.
        views.setOnClickPendingIntent(R.id.ll_root, PendingIntent.getActivity(builder.context, 173, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        smallViews.setOnClickPendingIntent(R.id.ll_root, PendingIntent.getActivity(builder.context, 173, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // The pause-style icon shows only while playStatus is 3. Paused, preparing, error and
        // every other state show the play icon.
        if (isPlaying2()) {
            views.setImageViewResource(R.id.iv_play_pause, R.drawable.icon_tst_suspend);
            smallViews.setImageViewResource(R.id.iv_play_pause, R.drawable.icon_tst_suspend);
        } else {
            views.setImageViewResource(R.id.iv_play_pause, R.drawable.icon_tst_play);
            smallViews.setImageViewResource(R.id.iv_play_pause, R.drawable.icon_tst_play);
        }

        // A single zero-length vibration entry and a null sound keep the frequent rebuilds quiet.
        // setOngoing keeps the user from swiping the notification away.
        Notification notification = builder.builder.setVibrate(new long[]{0L}).setSound(null)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("").setOngoing(true).build();
        // bigContentView is assigned on every API level, which is how versions below 24 receive
        // the expanded layout.
        notification.bigContentView = views;
        // Posting with the fixed id 368 replaces the previous notification each time. Both
        // shutdown paths cancel this same id.
        startForeground(368, notification);
    }

    /**
     * Handed to the cover request; once the cover is cached, the notification is rebuilt with it.
     */
    public static class RefreshCallback implements ImageLoadCallback {
        public final AudioService audioService;

        public RefreshCallback(AudioService audioService) {
            this.audioService = audioService;
        }
    }

    /**
     * Static entry point that rebuilds the given service's notification.
     */
    public static void refreshNotification(AudioService service) {
        service.updateNotification2();
    }

    private void dispatchCommand(boolean isBroadcast, Intent intent) {
        handleCommandIntent2(intent);
    }

    public boolean isPaused() {
        return playStatus == 5;
    }

    /**
     * Acts on playStatus. Playing pauses, and paused regains focus and restarts the existing
     * player. A URL request (8) or preparation (1) in progress is left alone, and any other state
     * starts playback from scratch. Only the pause branch stores fromBroadcast in playWhenReady.
     */
    public final void togglePlayState(boolean fromBroadcast) {
        if (isPlaying2()) {
            playbackHandler.pause();
            setPlayStatus(5);
            playWhenReady = fromBroadcast;
        } else if (isPaused()) {
            requestAudioFocus();

            playbackHandler.start();
            setPlayStatus(3);
        } else if (playStatus == 8) {
            AppLogger.INSTANCE.debug(TAG, "doPlayStateChaned() -> already request url ");
        } else if (playStatus != 1) {
            // A fresh start tries the resolved track first, then the saved playlist position, then
            // the last requested track. With none of these the call does nothing.
            if (currentAudio != null) {
                play(currentAudio);
            } else {
                if (hasPlaylist() && currentIndex >= 0 && currentIndex <= playlist.size() - 1) {
                    // The entries are copied first because clearing the live list would leave
                    // nothing to add back. Example: a playlist of 5 with currentIndex 3 is
                    // refilled and reloads entry 3 through playAt(3).
                    List<PlayInfo> tracks = new ArrayList<>(playlist);
                    int index = currentIndex;
                    if (MediaSessionCompat.a(tracks)) {
                        return;
                    }
                    if (hasPlaylist()) {
                        playlist.clear();
                    }
                    playlist.addAll(tracks);
                    playAt(index);
                    return;
                }
                if (pendingAudio != null) {
                    play(pendingAudio);
                }
            }
        }
    }

    @Override
    public void play(PlayInfo info) {
        // Requests the track with autoPlay true, so once its audio is ready the playlist index is
        // synced to it. No caller listener is passed.
        loadAudio(info, true, null);
    }

    /**
     * Each status sets playStatus before logging or notifying, so listeners that call getPosition
     * or isPlaying2 already see the new state.
     */
    public final void setPlayStatus(int status) {
        // -1 and 0 both become 0, and 1 and 2 both become 1. A code outside the switch, such as 4,
        // leaves playStatus unchanged and has no effect.
        switch (status) {
            // idle
            case -1:
            case 0:
                // Idle only stops the progress timer. It notifies neither listener list and does
                // not rebuild the notification.
                playStatus = 0;
                AppLogger.INSTANCE.debug(TAG, "onStatusNormal() >> currentStatus:" + playStatus);
                if (playerController != null) {
                    ((PlaybackCallbackImpl) playerController).cancelProgressTimer2();
                }
                break;
            // preparing
            case 1:
            case 2:
                // Preparing tells status listeners onPreparing and service listeners onBuffering,
                // and leaves the timer as it was.
                playStatus = 1;
                AppLogger.INSTANCE.debug(TAG, "onStatusPreparing() >> currentStatus:" + playStatus);
                if (playerController != null) {
                    PlaybackCallbackImpl callback = (PlaybackCallbackImpl) playerController;
                    List<PlaybackListener> callbacks = callback.statusListeners;
                    if (callbacks != null) {
                        for (int i = callbacks.size() - 1; i >= 0; i--) {
                            callbacks.get(i).onPreparing();
                        }
                    }
                }
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    AudioServiceListener l = listeners.get(i);
                    if (l != null) {
                        l.onBuffering();
                    }
                }
                break;
            // 进入播放状态
            case 3:
                playStatus = 3;
                AppLogger.INSTANCE.debug(TAG, "onStatusPlaying() >> currentStatus:" + playStatus);
                AppLogger.INSTANCE.info(TAG, "onPlaying");
                // The play event reports duration 0. lastPositionMs is then moved to the current
                // position, so the next pause, completion, tick or stop measures from here.
                // Example: resume at 40000 ms and pause at 100000 ms, and the pause event carries
                // 60000.
                reportPlayEvent("play", 0L);
                lastPositionMs = getPosition();
                // The notification is rebuilt before the listeners run, so the pause icon shows as
                // soon as the state changes.
                updateNotification2();

                if (playerController != null) {
                    ((PlaybackCallbackImpl) playerController).startProgressTimer2();
                    PlaybackCallbackImpl callback = (PlaybackCallbackImpl) playerController;
                    List<PlaybackListener> callbacks = callback.statusListeners;
                    if (callbacks != null) {
                        for (int i = callbacks.size() - 1; i >= 0; i--) {
                            callbacks.get(i).onPlaying();
                        }
                    }
                }
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    AudioServiceListener l = listeners.get(i);
                    if (l != null) {
                        l.onStart();
                    }
                }
                break;
            // paused
            case 5:
                playStatus = 5;
                AppLogger.INSTANCE.debug(TAG, "onStatusPause() >> currentStatus:" + playStatus);
                AppLogger.INSTANCE.info(TAG, "pause");
                // The pause event carries the time played since the last report. getPosition is
                // read with status already 5, which still returns the real position.
                reportPlayEvent("pause", (getPosition() - lastPositionMs));
                lastPositionMs = getPosition();
                updateNotification2();

                if (playerController != null) {
                    ((PlaybackCallbackImpl) playerController).cancelProgressTimer2();
                    PlaybackCallbackImpl callback = (PlaybackCallbackImpl) playerController;
                    List<PlaybackListener> callbacks = callback.statusListeners;
                    if (callbacks != null) {
                        for (int i = callbacks.size() - 1; i >= 0; i--) {
                            callbacks.get(i).onPaused();
                        }
                    }
                }
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    AudioServiceListener l = listeners.get(i);
                    if (l != null) {
                        l.onPause();
                    }
                }
                break;
            // error
            case 7:
                playStatus = 7;
                AppLogger.INSTANCE.debug(TAG, "onStatusError() >> currentStatus:" + playStatus);
                if (playerController != null) {
                    ((PlaybackCallbackImpl) playerController).cancelProgressTimer2();
                }
                break;
            // completed
            case 6:
                playStatus = 6;
                AppLogger.INSTANCE.debug(TAG, "onStatusAutoComplete() >> currentStatus:" + playStatus);
                AppLogger.INSTANCE.info(TAG, "onAutoCompletion");
                // Completion reports the time since the last report and passes completion to the
                // controller. Moving to the next track is left to onCompletion, and the
                // notification is not rebuilt in this state.
                reportPlayEvent("complete", (getPosition() - lastPositionMs));
                lastPositionMs = getPosition();

                if (playerController != null) {
                    ((PlaybackCallbackImpl) playerController).cancelProgressTimer2();
                    ((PlaybackCallbackImpl) playerController).onCompletion();
                }

                for (int i = listeners.size() - 1; i >= 0; i--) {
                    AudioServiceListener l = listeners.get(i);
                    if (l != null) {
                        l.onFinish();
                    }
                }
                break;
            // requesting the audio url
            case 8:
                // Requesting only records the status, with no log, listener call or timer change.
                // togglePlayState uses it to ignore taps while a URL is being fetched.
                playStatus = 8;
                break;
            // prepared
            case 9:
                playStatus = 9;
                AppLogger.INSTANCE.debug(TAG, "onStatusPrepared() >> currentStatus:" + playStatus);
                if (playerController != null) {
                    ((PlaybackCallbackImpl) playerController).onPrepared();
                }
                if (currentAudio != null) {
                    // Example: a book's first prepare finds no entry, so the count is 0 and 1 is
                    // stored. The tenth prepare reads 9, stores 10 and starts the lookup, as does
                    // every prepare after it.
                    Integer playCount = playCountMap.get(currentAudio.getBookId());
                    int count = playCount != null ? playCount : 0;
                    playCountMap.put(currentAudio.getBookId(), count + 1);
                    // From the tenth prepare of the same book onward, the book is looked up off the
                    // main thread. It is added to the shelf only if it is not already on it.
                    if ((count + 1) >= 10) {
                        // Without an app executor the lookup is skipped and not retried. bookId is
                        // copied into a local so the task looks up this book even if currentAudio
                        // changes before it runs.
                        ExecutorService executor = AudioBookApp.instance.getExecutor();
                        final String bookId = currentAudio.getBookId();
                        if (executor != null) {
                            executor.execute(() -> {
                                Book book = AudioBookApp.getInstance().getRepository().findBook(bookId);
                                if (book != null && !book.isOnShelf()) {
                                    AudioBookApp.getInstance().getRepository().addToShelf(book);
                                }
                            });
                        }
                    }
                }

                // jump to the start position of the data source
                PlayDataSource audioItem = playbackHandler.player.dataSource;
                AppLogger.INSTANCE.debug("AudioPresenter", "seek -> " + audioItem.startPosition);
                // The start position travels with the data source built in loadAudio's callback.
                // seekTo accepts it here because status is already 9.
                seekTo(audioItem.startPosition);
                break;
        }
    }

    /**
     * onPlaylistEnded()
     */
    public final void onPlaylistEnd() {
        // Reached whenever getNextAudio returns null, from playNext or after each new track in
        // onAudioReady. playStatus is left unchanged.
        updateNotification2();

        if (playerController != null) {
            PlaybackCallbackImpl callback = (PlaybackCallbackImpl) playerController;
            List<PlaybackListener> callbacks = callback.statusListeners;
            if (callbacks != null) {
                for (int i = callbacks.size() - 1; i >= 0; i--) {
                    callbacks.get(i).onNoNext();
                }
            }
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            AudioServiceListener l = listeners.get(i);
            if (l != null) {
                l.onStop();
            }
        }
    }

//==============================================================================================
// PlayerListener Implements
//==============================================================================================

    @Override
    public void onCompletion() {
        // Every branch sets status 6 first, which reports completion. Only the last branch goes on
        // to the next track; controller media of type 1 and looping tracks stop here.
        AppLogger.INSTANCE.debug(TAG, "onAutoCompletion()");
        if (playerController != null
                && ((PlaybackCallbackImpl) playerController).currentMedia != null
                && ((PlaybackCallbackImpl) playerController).currentMedia.type == 1) {
            setPlayStatus(6);
            return;
        }
        if (currentAudio != null && currentAudio.looping) {
            setPlayStatus(6);
            return;
        }

        setPlayStatus(6);
        playNext();
    }

    @Override
    public void onPrepared() {
        // The order matters. Status 9 counts the book, notifies the controller and seeks to the
        // start offset while seeking is allowed. Status 3 then starts the timer, reports the play
        // event and notifies listeners.
        setPlayStatus(9);
        setPlayStatus(3);
    }

    @Override
    public void onSeekComplete2() {
        // Service listeners receive onResume on every completed seek.
        AppLogger.INSTANCE.debug(TAG, "onSeekComplete()");

        if (playerController != null) {
            ((PlaybackCallbackImpl) playerController).onSeekComplete2();
        }

        for (int i = listeners.size() - 1; i >= 0; i--) {
            AudioServiceListener l = listeners.get(i);
            if (l != null) {
                l.onResume();
            }
        }
    }

    @Override
    public void onBufferingUpdate2(int percent) {
        // Buffering progress goes only to the controller; the service listeners are not told.
        if (playerController != null) {
            ((PlaybackCallbackImpl) playerController).onBufferingUpdate2(percent);
        }
    }

    @Override
    public void onError2(int i, int i1) {
        // Status 7 cancels the timer and the controller hears the error. Status 0 then resets the
        // state and the player is released, so the next toggle starts the track from scratch. The
        // rebuilt notification shows the play icon. loadAudio also calls this with 901 when a
        // request fails without a fallback.
        AppLogger.INSTANCE.debug(TAG, "onError() >> [" + i + ", " + i1 + "]");
        setPlayStatus(7);
        if (playerController != null) {
            ((PlaybackCallbackImpl) playerController).onError2(i, i1);
        }

        setPlayStatus(0);
        playbackHandler.release2();
        updateNotification2();
    }

    @Override
    public void onInfo2(int i, int i1) {
        AppLogger.INSTANCE.debug(TAG, "onInfo() >> [" + i + ", " + i1 + "]");
        if (playerController != null) {
            ((PlaybackCallbackImpl) playerController).onInfo2(i, i1);
        }
    }

    @Override
    public void onTick(int what) {
        long position = getPosition();
        long duration = getDuration();

        AppLogger.INSTANCE.info(TAG, "onTick-->position=" + position
                + ";duration=" + duration);

        // report a play event every three minutes of playback
        long deltaMs = position - lastPositionMs;
        // The division is integer division, so the quotient reaches 1 once three minutes have
        // passed since the last report. Example: last mark 10000 and position 200000 give a delta
        // of 190000, which is reported and becomes the new mark. After a backward seek the delta
        // is negative, so nothing is reported until playback passes the old mark by three minutes.
        if (deltaMs != 0 && deltaMs / (3 * 60 * 1000) >= 1) {
            reportPlayEvent("play", deltaMs);
            lastPositionMs = position;
        }

        // Service listeners get every tick, after the report check.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            AudioServiceListener l = listeners.get(i);
            if (l != null) {
                l.onTick(what);
            }
        }
    }

//==============================================================================================
// PlaybackController Implements
//==============================================================================================

    @Override
    public void startProgressTimer() {
        // Does nothing while no controller is set.
        if (playerController != null) {
            ((PlaybackCallbackImpl) playerController).startProgressTimer2();
        }
    }

    @Override
    public void cancelProgressTimer() {
        if (playerController != null) {
            ((PlaybackCallbackImpl) playerController).cancelProgressTimer2();
        }
    }

    @Override
    public boolean isPlaying() {
        // Returns the auto-play flag, not the playback state; isPlaying2 checks the status.
        return playWhenReady;
    }

    @Override
    public int getPlayMode() {
        // Returns the raw status code: 0 idle, 1 preparing, 3 playing, 5 paused, 6 completed, 7
        // error, 8 requesting, 9 prepared, or -1 before the first change.
        return playStatus;
    }

    @Override
    public long getPosition() {
        // Only the prepared, playing, paused and completed states have a player position; every
        // other state returns 0. The result is capped at the duration: a reported 61000 ms against
        // a 60000 ms duration returns 60000.
        if (!isPlaying2()
                && !isPaused()
                && playStatus != 9
                && playStatus != 6) {
            return 0L;
        }

        long duration = getDuration();

        long playProgress = playbackHandler.getCurrentPosition();

        return playProgress <= duration ? playProgress : duration;
    }

    @Override
    public long getDuration() {
        return playbackHandler.getDuration();
    }

    @Override
    public void setCallback(PlaybackCallback callback) {
        // Stores the controller without checking its type; every later use casts it to
        // PlaybackCallbackImpl.
        this.playerController = callback;
    }

    @Override
    public PlayInfo getTrack() {
        return currentAudio;
    }

    @Override
    public PlayInfo getCurrentTrack() {
        // Returns the last requested track, which can be ahead of getTrack while its URL is being
        // fetched.
        return pendingAudio;
    }

    @Override
    public void resume() {
        // Delegates to togglePlayState, so the result depends on the status: paused resumes,
        // playing pauses, and idle or finished starts again.
        togglePlayState(true);
    }

    @Override
    public void next() {
        playNext();
    }

    @Override
    public void previous() {
        playPrevious();
    }

    public final void playNext() {
        // At or past the last entry, the next track comes from getNextAudio's chapter-id fallback.
        // An empty playlist also lands here, since size minus 1 is then -1. The fallback track is
        // requested without syncing the index, and with no fallback the playlist end is signalled.
        // Example: currentIndex 4 in a playlist of 5 falls back, while currentIndex 2 plays entry
        // 3.
        if (currentIndex >= playlist.size() - 1) {
            // fallback to server get
            PlayInfo audio = getNextAudio();
            if (audio != null) {
                loadAudio(audio, false, null);
            } else {
                onPlaylistEnd();
            }
        } else {
            playAt(currentIndex + 1);
        }
    }

    public final void playPrevious() {
        // At index 0 or below, the previous track comes from the chapter-id fallback; otherwise
        // the entry before currentIndex plays. Example: currentIndex 3 plays entry 2.
        if (currentIndex <= 0) {
            // fallback to server get
            PlayInfo audio = getPreviousAudio();
            if (audio != null) {
                loadAudio(audio, false, null);
            } else {
                onPlaylistStart();
            }
        } else {
            playAt(currentIndex - 1);
        }
    }

    public final void loadAudio(PlayInfo info, boolean autoPlay, AudioPresenter.ChapterListener listener) {
        // Listeners hear onChapterChanged with the outgoing resolved track, which is null on the
        // first request.
        PlayInfo fromAudio = currentAudio;
        for (int i = listeners.size() - 1; i >= 0; i--) {
            AudioServiceListener l = listeners.get(i);
            if (l != null) {
                l.onChapterChanged(fromAudio);
            }
        }

        pendingAudio = info;
        // Status 8 makes togglePlayState ignore taps until the request ends in onAudioReady
        // (status 1) or onError2 (status 0).
        setPlayStatus(8);
        if (playerController != null) {
            PlaybackCallbackImpl callback = (PlaybackCallbackImpl) playerController;
            List<PlaybackListener> callbacks = callback.statusListeners;
            if (callbacks != null) {
                for (int i = callbacks.size() - 1; i >= 0; i--) {
                    callbacks.get(i).onRequesting(info);
                }
            }
        }

        // The playlist is dropped only when the new bookId differs from both the current track and
        // the first playlist entry, meaning it belongs to another book.
        if (currentAudio != null
                && !currentAudio.getBookId().equals(info.getBookId())
                && hasPlaylist() && !playlist.get(0).getBookId().equals(info.getBookId())) {
            // clear playlist from diffent url
            setPlaylist(null);
        }
        AudioPresenter presenter = dataLoader;
        // The presenter holds a single listener. Each call replaces the previous one.
        presenter.listener = new AudioPresenter.ChapterListener() {
            @Override
            public void onAudioReady(PlayInfo info, AudioResp resp, int from, ReadRecord record) {
                // The caller's listener runs before the service's own handling. That lets playAt
                // set currentIndex before the notification is rebuilt and the playlist ends are
                // checked.
                if (listener != null)
                    listener.onAudioReady(info, resp, from, record);
                // With autoPlay the index follows the track by bookId and chapterId. playAt and
                // the next and previous fallbacks pass false.
                if (autoPlay) {
                    syncIndex(info);
                }

                HttpMediaSource mediaSource = new HttpMediaSource();
                String bookId = resp.getBook_id();
                String chapterId = resp.getTing_chapter_id();
                mediaSource.url = resp.getUrl();
                String mType = resp.getVoice_type();
                // Response header pairs become request headers for the media source. A repeated
                // key keeps its last value, and a missing list gives an empty map.
                HashMap<String, String> map = new HashMap<>();
                if (resp.getHeader_keys() != null) {
                    for (AudioResp.HeaderKey item : resp.getHeader_keys()) {
                        map.put(item.getKey_str(), item.getValue_str());
                    }
                }
                mediaSource.headers = map;
                // The record's chapter offset is passed with the source; the prepared state later
                // seeks to the source's startPosition.
                PlayDataSource source = PlayDataSource.create(mediaSource, record.getTing_chapter_offset());
                AudioService.this.onAudioReady(info, source);
            }

            @Override
            public void onAudioError(PlayInfo info, AudioResp resp, int from, ReadRecord record) {
                AppLogger.INSTANCE.debug(TAG, "handleRespError() >> " + from);

                // With both a fallback source and fallback info, the error is handled like
                // success. The caller hears onAudioReady, and playback uses the fallback source
                // with the same offset.
                if (info != null && info.fallbackSource != null && info.fallbackInfo != null) {
                    if (listener != null)
                        listener.onAudioReady(info, resp, from, record);
                    if (autoPlay) {
                        syncIndex(info);
                    }

                    record.getTing_chapter_offset();
                    PlayDataSource source = PlayDataSource.create(info.fallbackSource, record.getTing_chapter_offset());
                    AudioService.this.onAudioReady(info, source);
                } else {
                    if (listener != null)
                        listener.onAudioError(info, resp, from, record);
                    // Without a fallback the status finishes at 0 and the player is reset.
                    onError2(901, 901);
                }
            }

            @Override
            public void onChapterListReady(int start, int end, List<PlayInfo> playlist) {
                // The new list replaces the playlist and re-syncs currentIndex against the
                // resolved track before service listeners hear onPrepared.
                AudioService.this.setPlaylist(playlist);
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    AudioServiceListener l = listeners.get(i);
                    if (l != null) {
                        l.onPrepared();
                    }
                }
            }
        };

        // The flag reflects the playlist after the book-switch clearing above, so a request that
        // dropped the playlist reports false.
        boolean hasDataSources = presenter.service.hasPlaylist();
        AppLogger.INSTANCE.debug("AudioPresenter", "requestAudio() -> hasDataSources() : " + hasDataSources);
        // The request runs on this executor, and the ChapterListener set above receives its
        // result.
        ExecutorHolder.discardOldestExecutor.execute(new RequestAudioTask(presenter, info, hasDataSources));
    }

    private void onAudioReady(PlayInfo info, PlayDataSource src) {
        PlayInfo oldAudio = this.currentAudio;
        // currentAudio changes before setPlayStatus and updateNotification2 so both see the new
        // track. oldAudio keeps the previous one for onChapterSwitched.
        this.currentAudio = info;

        setPlayStatus(1);

        PlayInfo newTrack = currentAudio;
        updateNotification2();

        if (playerController != null) {
            PlaybackCallbackImpl callback = (PlaybackCallbackImpl) playerController;
            List<PlaybackListener> callbacks = callback.statusListeners;
            if (callbacks != null) {
                for (int i = callbacks.size() - 1; i >= 0; i--) {
                    callbacks.get(i).onAudioChanged(newTrack);
                }
            }
        }

        AppLogger.INSTANCE.info(TAG, "onAudioChaned");

        for (int i = listeners.size() - 1; i >= 0; i--) {
            AudioServiceListener l = listeners.get(i);
            if (l != null) {
                l.onChapterSwitched(oldAudio, newTrack);
            }
        }
        // Both end checks run for every new track. A single-entry playlist with no chapter ids
        // therefore triggers onPlaylistEnd and onPlaylistStart, and each rebuilds the notification
        // again.
        if (getNextAudio() == null) {
            onPlaylistEnd();
        }

        if (getPreviousAudio() == null) {
            onPlaylistStart();
        }

        requestAudioFocus();

        // Only a source whose URL passes this check reaches the player: the data source is swapped
        // in, the old playback released and message 0 posted to the player's handler. Otherwise
        // the status stays at 1 and no player starts.
        if (!MediaSessionCompat.g(src.getUrl())) {
            MediaManager handler = playbackHandler;
            handler.player.dataSource = src;
            handler.release2();
            Message.obtain(handler.handler, 0).sendToTarget();
        }
    }

    @Override
    public void setPlaylist(List<PlayInfo> tracks) {
        // The old entries are always removed, and new ones are added only if the argument passes
        // the check. With no resolved track the index returns to 0. Otherwise the index is
        // searched for the current track and stays unchanged if it is absent.
        if (hasPlaylist()) {
            playlist.clear();
        }

        if (!MediaSessionCompat.a(tracks)) {
            playlist.addAll(tracks);
        }

        if (currentAudio == null) {
            currentIndex = 0;
        } else {
            syncIndex(currentAudio);
        }
    }

    @Override
    public void setAutoPlay(boolean playWhenReady) {
        // While paused the call is ignored, flag included. While playing it goes through
        // togglePlayState, which pauses. In any other state the status resets to 0 and the player
        // is released. In both of the last two cases the flag is then stored.
        if (isPaused()) {
            return;
        }
        if (isPlaying2()) {
            togglePlayState(playWhenReady);
        } else {
            setPlayStatus(0);
            playbackHandler.release2();
        }
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void seekTo(long seekTo) {
        // Seeks pass through only in the states where getPosition reports a real position. In the
        // idle, preparing, requesting and error states the call is dropped without notice.
        if (isPlaying2() || isPaused()
                || playStatus == 9
                || playStatus == 6) {
            playbackHandler.seekTo(seekTo);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        AppLogger.INSTANCE.debug(TAG, "onBind()");
        // Each bind gets a new PlaybackBinder wrapping this service.
        return new PlaybackBinder(this);
    }

    @Override
    public void onCreate() {
        // Everything other methods use without a null check is created here: the listener list,
        // dataLoader, audioNotification and playbackHandler.
        super.onCreate();
        listeners = new ArrayList<>();
        dataLoader = new AudioPresenter(this);
        listeners.add(new ProgressPresenter(this));

        AppLogger.INSTANCE.debug(TAG, "onCreate()");

        audioFocusListener = new AudioFocusListener();
        audioNotification = new AudioNotification(this);

        playbackHandler = new MediaManager();
        // Routes the player's callbacks to this service's PlayerListener methods; onDestroy clears
        // the link.
        playbackHandler.player.listener = this;

        requestAudioFocus();

        IntentFilter filter = new IntentFilter();
        filter.addAction("reader.android.intent.action.NEXT");
        filter.addAction("reader.android.intent.action.PLAY_STATE_CHANED");
        filter.addAction("reader.android.intent.action.");
        filter.addAction("reader.android.intent.action.PREVIOUS");

        filter.addAction("reader.android.intent.action.SHUTDOWN");
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // onDestroy unregisters the media-button receiver by the receiver's class name.
        commandReceiver.registerMediaButtonReceiver();
        // Android 14 requires the exported flag; the media and headset broadcasts come from the system.
        ContextCompat.registerReceiver(this, commandReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // A restart without an intent does nothing and asks the system not to restart the service
        // again.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        AppLogger.INSTANCE.debug(TAG, "onStartCommand() >> [" + action + ", "
                + flag + ", " + startId + "]");

        // Shutdown is handled here, before the shared handler, so it can return START_NOT_STICKY.
        // handleCommandIntent2 repeats the same steps for the broadcast path.
        if ("reader.android.intent.action.SHUTDOWN".equals(action)) {
            // first cancel always
            audioNotification.notificationManager.cancel(368);
            AudioServiceManager.stopService();
            return START_NOT_STICKY;
        }

        handleCommandIntent2(intent);
        // Other actions return START_STICKY_COMPATIBILITY, so the system may restart the service
        // after it is killed but need not call onStartCommand again.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.INSTANCE.debug(TAG, "onDestroy()");
        AppLogger.INSTANCE.info(TAG, "stop");
        // The stop event reports the time played since the last report. The position still comes
        // from the player because the player is released only further down.
        reportPlayEvent("stop", (getPosition() - lastPositionMs));
        lastPositionMs = getPosition();

        if (playerController != null) {
            ((PlaybackCallbackImpl) playerController).cancelProgressTimer2();
        }

        // Service listeners hear onRelease before the receivers are removed and the player is
        // released.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            AudioServiceListener l = listeners.get(i);
            if (l != null) {
                l.onRelease();
            }
        }

        // stop receiving media button events
        AudioManager audioManager = (AudioManager) AudioBookApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(AudioBookApp.getInstance().getPackageName(),
                    AudioCustomReceiver.class.getName()));
        }
        unregisterReceiver(commandReceiver);

        MediaManager handler = playbackHandler;
        if (handler != null) {
            // The player's listener is cleared before release so that no later player callback
            // reaches the destroyed service. Message 3 is then posted to the player's handler.
            handler.player.listener = null;
            handler.release2();
            Message.obtain(playbackHandler.handler, 3).sendToTarget();
        }

        abandonAudioFocus();

        // The two loops run one after the other, so every status listener hears onServiceReleased
        // with the last resolved track before any hears onDestroyed.
        if (playerController != null) {
            PlayInfo currentTrack = currentAudio;
            PlaybackCallbackImpl callback = (PlaybackCallbackImpl) playerController;
            callback.cancelProgressTimer2();
            List<PlaybackListener> callbacks = callback.statusListeners;
            if (callbacks != null) {
                for (int i = callbacks.size() - 1; i >= 0; i--) {
                    callbacks.get(i).onServiceReleased(currentTrack);
                }
            }
            List<PlaybackListener> remaining = callback.statusListeners;
            if (remaining != null) {
                for (int i = remaining.size() - 1; i >= 0; i--) {
                    remaining.get(i).onDestroyed();
                }
            }
        }

        // Drops the last ChapterListener, which as an inner class holds a reference to this
        // service.
        dataLoader.listener = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again.
        AppLogger.INSTANCE.debug(TAG, "onUnbind()");
        return false;
    }

    public final void abandonAudioFocus() {
        // Called before every focus request and again in onDestroy.
        AppLogger.INSTANCE.debug(TAG, "abandonAudioFocus >>>");
        AudioManager audioManager = (AudioManager) getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    public void playAt(int index) {
        // Out-of-range indexes and an empty playlist are logged and ignored; for example,
        // playAt(5) on a list of 5 does nothing. The entry is requested with autoPlay false.
        // currentIndex moves to index only when the request reports ready audio, including the
        // fallback case.
        if (!hasPlaylist() || index >= playlist.size() || index < 0) {
            AppLogger.INSTANCE.debug(TAG, "start(index) >> 没有找到指定数据 index = " + index);
            return;
        }

        loadAudio(playlist.get(index), false, new AudioPresenter.NoOpChapterListener() {
            @Override
            public void onAudioReady(PlayInfo audio, AudioResp resp, int from, ReadRecord record) {
                AudioService.this.currentIndex = index;
            }
        });
    }

    public final void syncIndex(PlayInfo info) {
        if (!hasPlaylist()) {
            currentIndex = 0;
            return;
        }

        // A track matches by identity, or by equal bookId and equal chapterId. If nothing matches,
        // currentIndex is left unchanged.
        for (int i = 0; i < playlist.size(); i++) {
            PlayInfo audio = playlist.get(i);
            boolean found = false;
            // A null info or null entry never matches, so with a null info the loop ends with
            // currentIndex unchanged.
            if (info != null && audio != null) {
                if (info == audio) {
                    found = true;
                } else if (info.getBookId().equals(audio.getBookId())) {
                    if (info.getChapterId().equals(audio.getChapterId()))
                        found = true;
                }
            }

            if (found) {
                currentIndex = i;
                return;
            }
        }
    }

    public PlayInfo getNextAudio() {
        // The playlist comes first, using entry currentIndex + 1 when it exists. Example:
        // currentIndex 2 in a playlist of 3 has no next entry, so the current track's
        // nextChapterId decides.
        if (currentIndex >= 0 && hasPlaylist() && currentIndex < playlist.size() - 1) {
            return playlist.get(currentIndex + 1);
        }

        if (currentAudio != null && !MediaSessionCompat.g(currentAudio.nextChapterId)) {
            return copyAudioWithChapterId(currentAudio.nextChapterId);
        }

        return null;
    }

    public PlayInfo getPreviousAudio() {
        // The upper bound stops a stale index from reading past a shorter list. For example,
        // currentIndex 5 after the playlist shrank to 3 goes to the chapter-id fallback.
        if (currentIndex > 0 && hasPlaylist() && currentIndex < playlist.size()) {
            return playlist.get(currentIndex - 1);
        }

        if (currentAudio != null && !MediaSessionCompat.g(currentAudio.prevChapterId)) {
            return copyAudioWithChapterId(currentAudio.prevChapterId);
        }

        return null;
    }

    private PlayInfo copyAudioWithChapterId(String chapterId) {
        // Requires a non-null currentAudio, which both callers check. Only bookId, chapterId and
        // title are set; every other field keeps the builder's default.
        PlayInfo.PlayInfoBuilder builder = new PlayInfo.PlayInfoBuilder();
        builder.bookId = currentAudio.bookId;
        builder.chapterId = chapterId;
        builder.title = currentAudio.title;
        return builder.build();
    }

    public boolean hasPlaylist() {
        return !MediaSessionCompat.a(playlist);
    }

    public final void handleCommandIntent2(Intent intent) {
        // The intent must be non-null, which onStartCommand ensures. Any other action, including
        // the media-button and headset broadcasts the receiver is registered for, has no effect
        // here.
        String action = intent.getAction();
        AppLogger.INSTANCE.debug(TAG, "handleCommandIntent() >> [" + action + "]");

        if ("reader.android.intent.action.PLAY_STATE_CHANED".equals(action)) {
            // 在 activity 中点击播放
            // 停止状态下，伪装成点击按钮事件播放
            // 在后台播放，点击按钮，暂停播放
            togglePlayState(true);
        } else if ("reader.android.intent.action.NEXT".equals(action)) {
            playNext();
        } else if ("reader.android.intent.action.PREVIOUS".equals(action)) {
            playPrevious();
        } else if ("reader.android.intent.action.SHUTDOWN".equals(action)) {
            // first cancel always
            audioNotification.notificationManager.cancel(368);
            AudioServiceManager.stopService();
        }
    }

    public final void reportPlayEvent(String action, long duration) {
        // The event describes the track from AudioServiceManager.getCurrentMedia, not
        // currentAudio. Without one, the book and chapter fields are left out and the event's book
        // argument is an empty string.
        PlayInfo info = AudioServiceManager.getCurrentMedia();
        JsonObject params = new JsonObject();
        if (info != null) {
            params.addProperty("bookid", info.getBookId());
            params.addProperty("chapterid", info.getChapterId());
        }
        // isbackground is 1 while the app's statsPaused flag is set and 0 otherwise.
        params.addProperty("isbackground", Integer.valueOf(AudioBookApp.instance.statsPaused ? 1 : 0));
        params.addProperty("atctiontype", action);
        // duration is in milliseconds, since every caller passes 0 or a difference of getPosition
        // values.
        params.addProperty("duration", Long.valueOf(duration));

        StatUtil companion = StatUtil.Companion;
        // The three fixed event ids, the book id and the current time go with the params to the
        // stats reporter.
        StatUtil.reporter.recordCustomEvent(
                "tc9", "tc9_1", "tc9_1_35", info != null ? info.getBookId() : "",
                "", TimeUtils.currentTime(), params);
    }
}
