/*
 * Keeps one process-wide connection to the audio playback service and routes player commands and
 * listener registration through static state. bindService starts the service, then binds it per
 * context, recording each successful binding in connections. When the binder arrives,
 * BoundConnection stores it as the controller, hands it the shared PlaybackCallbackImpl and
 * notifies status listeners and then the caller's callback. Queries return -1, 0, null or false
 * while no controller is held, while play and playItem bind first and issue their command from the
 * bind callback. register and unregisterCallbacks add and remove listeners on the shared callback
 * object, and setSleepTimer restarts its countdown.
 */
package app.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import com.galvadex.audiofun.AudioBookApp;
import com.galvadex.audiofun.ui.audio.service.AudioService;

import app.audio.model.AudioSource;
import app.audio.model.PlayInfo;
import app.audio.model.PlayerDependencies;
import app.playback.service.PlaybackCallbackImpl;
import app.playback.service.PlaybackController;
import app.playback.service.ServiceBindingCallback;
import app.playback.service.SleepCountDownTimer;
import app.util2.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AudioServiceManager {

    // the connections to the process so that they can be unbound later
    public static final HashMap<Context, BoundConnection> connections = new HashMap<>();
    /**
     * Shared with every controller on connect; the listener lists live here, so registrations made
     * before binding are already in place when the service connects.
     */
    public static PlaybackCallbackImpl playerData = new PlaybackCallbackImpl();

    /**
     * Set when a binding connects and cleared on disconnect or stopService; isServiceBound only
     * checks it for null.
     */
    public static PlaybackController service;

    /**
     * Starts and binds {@link AudioService}
     * @param callback The {@link ServiceBindingCallback} where
     * the service will be returned if bound properly
     */
    public static void bindService(final Context context, final ServiceBindingCallback callback) {
        // A null callback returns before anything is started or bound.
        if (callback == null) {
            AppLogger.INSTANCE.debug("AudioService", "try start and bind service , but Context is null!");
            return;
        }
        //see if the context is already bound
        final BoundConnection item = connections.get(context);
        // One binding per context: a repeat call keeps the existing connection, and its new
        // callback is never called.
        if (item != null) {
            AppLogger.INSTANCE.debug("AudioService", "try start and bind service, but activity already bindService !");
            return;
        }
        //AudioService需要自启动
        Intent intent = new Intent(context, AudioService.class);
        // Starting the service before binding keeps it running after unbinding, until stopService
        // stops it.
        context.startService(intent);
        final BoundConnection conn = new BoundConnection(callback);
        // Only a bind that returns true is recorded, so a failed bind leaves no entry and a later
        // call can retry.
        if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            AppLogger.INSTANCE.debug("AudioService", "activity bindService success !");
            connections.put(context, conn);
        }
    }

    /**
     * Unbinds all previous bound connections to
     * {@link PlaybackController},
     */
    public static void unbindAll() {
        // Each recorded context is unbound with its own connection; clearing afterwards lets later
        // bindService calls pass the duplicate guard.
        Iterator<Context> iterator = connections.keySet().iterator();
        while (iterator.hasNext()) {
            Context key = iterator.next();
            BoundConnection value = connections.get(key);
            if (key != null && value != null) {
                key.unbindService(value);
            }
        }
        connections.clear();
    }

    public static void stopService() {
        // Nothing happens while no controller is held; otherwise it unbinds all, drops the
        // controller and stops the service through the application context.
        if (isServiceBound()) {
            final Context act = AudioBookApp.getInstance();
            unbindAll();
            service = null;
            final Intent intent = new Intent(act, AudioService.class);
            act.stopService(intent);
        }
    }

    /**
     * Service connection callback
     */
    public static class BoundConnection implements ServiceConnection {
        public final ServiceBindingCallback callback;

        public BoundConnection(ServiceBindingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
            // The service's binder must itself be a PlaybackController, since it is cast directly.
            service = (PlaybackController) iBinder;
            AppLogger.INSTANCE.debug("AudioService", "----- onServiceConnected ---");

            // The controller gets the shared callback before anyone is notified, so listeners
            // reacting to the connection find it already wired.
            service.setCallback(playerData);
            PlaybackCallbackImpl data = playerData;
            if (null != data) {
                List<PlaybackListener> listeners = data.statusListeners;
                if (listeners != null) {
                    // Iterating from the end lets a listener remove itself during the call without
                    // shifting the entries still to visit; the newest registration is notified
                    // first.
                    for (int cnt = listeners.size() - 1; cnt >= 0; cnt--) {
                        listeners.get(cnt).onServiceConnected(componentName, iBinder);
                    }
                }
            }
            // Runs after the status listeners; play and playItem use it to issue their command
            // once connected.
            if (callback != null) {
                callback.onBound(componentName, iBinder, service);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            AppLogger.INSTANCE.debug("AudioService", "----- onServiceDisconnected ---");
            // Losing the service drops every binding and the controller, so the next play or
            // playItem binds anew.
            unbindAll();
            service = null;
        }

        @Override
        public void onBindingDied(ComponentName name) {
            AppLogger.INSTANCE.debug("AudioService", "------ onBindingDied -----");
        }
    }

    /**
     * Reverses register using the three listeners held in the PlayerDependencies it returned; a
     * null argument is ignored.
     */
    public static void unregisterCallbacks(final PlayerDependencies deps) {
        if (deps == null) return;

        removeServiceListener(deps.factory);

        ProgressListener progressListener = deps.store;
        final PlaybackCallbackImpl data = playerData;
        if (!MediaSessionCompat.a(data.progressListeners)) {
            data.progressListeners.remove(progressListener);
        }

        TimerListener timerListener = deps.executor;
        final PlaybackCallbackImpl data2 = playerData;
        if (!MediaSessionCompat.a(data2.tickListeners)) {
            data2.tickListeners.remove(timerListener);
        }
    }


    public static void removeServiceListener(final PlaybackListener listener) {
        final PlaybackCallbackImpl data = playerData;
        if (!MediaSessionCompat.a(data.statusListeners)) {
            data.statusListeners.remove(listener);
        }
    }

    public static void playPrevious(final ComponentName eventReceiver,
                                    final IBinder session,
                                    final PlaybackController controller) {
        controller.previous();
    }

    public static void playNext(final ComponentName eventReceiver,
                                final IBinder session,
                                final PlaybackController controller) {
        controller.next();
    }

    public static int getState() {
        if (isServiceBound()) {//由控制器提供状态
            return service.getPlayMode();
        }
        return -1;
    }

    public static long getPosition() {
        if (isServiceBound()) {
            return service.getPosition();
        }
        return 0;
    }

    public static Handler getHandler() {
        return AudioBookApp.getInstance().mainHandler;
    }

    public static boolean isServiceBound() {
        return service != null;
    }

    public static boolean isPlaying() {
        // Compares the controller's play mode with 3; while unbound, getState gives -1, so this is
        // false.
        return getState() == 3;
    }

    public static boolean isPlaybackActive() {
        if (isServiceBound()) {//由控制器提供状态
            return service.isPlaying();
        }
        return false;
    }

    /**
     * Play/resume the current track
     */
    public static void play() {
        if (isServiceBound()) {
            service.resume();
        } else {
            // Binds through the application context and resumes once connected; if that context
            // already has a recorded binding that has not connected yet, the duplicate guard drops
            // this resume.
            bindService(AudioBookApp.getInstance(), (name, token, controller) -> {
                controller.resume();
            });
        }
    }

    /**
     * @return The total length of the current track, 0 if the service is not bound
     */
    public static long getDuration() {
        if (isServiceBound()) {
            return service.getDuration();
        }
        return 0;
    }

    /**
     * @return The currently loaded/playing track, <code>null</code> if the
     * service is not bound
     */
    public static PlayInfo getCurrentMedia() {
        if (isServiceBound()) {
            return service.getTrack();
        }
        return null;
    }


    /**
     * Creates the callback lists on first use, appends the listeners and returns them bundled so
     * unregisterCallbacks can remove the same instances.
     */
    public static PlayerDependencies register(PlaybackListener listener, ProgressListener progressListener,
                                              TimerListener timerListener) {
        addServiceListener(listener);

        PlaybackCallbackImpl data = playerData;
        if (null == data.progressListeners) {
            data.progressListeners = new ArrayList<>();
        }

        if (MediaSessionCompat.a(data.progressListeners) || !data.progressListeners.contains(progressListener)) {
            data.progressListeners.add(progressListener);
        }

        if (null == data.tickListeners) {
            data.tickListeners = new ArrayList<>();
        }

        if (MediaSessionCompat.a(data.tickListeners) || !data.tickListeners.contains(timerListener)) {
            data.tickListeners.add(timerListener);
        }
        return new PlayerDependencies(listener, progressListener, timerListener);
    }

    /**
     * 外部可直接添加监听器
     * @param listener
     */
    public static void addServiceListener(final PlaybackListener listener) {
        final PlaybackCallbackImpl data = playerData;
        if (null == data.statusListeners) {
            data.statusListeners = new ArrayList<>();
        }

        if (MediaSessionCompat.a(data.statusListeners) || !data.statusListeners.contains(listener)) {
            data.statusListeners.add(listener);
        }
    }

    /**
     * 设置当前的 {@link AudioSource}，并按其类型和时长重新开始计时器
     * @param media
     */
    public static void setSleepTimer(final AudioSource media) {
        final PlaybackCallbackImpl data = playerData;
        data.currentMedia = media;
        // Any running countdown is cancelled first, even when the new source starts none.
        if (null != data.countDownTimer) {
            data.countDownTimer.cancel();
        }

        // A countdown starts only for a non-null source whose type is neither 0 nor 1 and whose
        // duration is positive: type 2 with duration 5000 ticks at interval 1000, while type 1 or
        // duration 0 leaves no timer running.
        boolean sleep = (null == data.currentMedia) ? false : ((data.currentMedia.type == 1)
                || (data.currentMedia.type == 0) || (data.currentMedia.duration <= 0)) ? false :true;
        if (sleep) {
            data.countDownTimer = new SleepCountDownTimer(data, media.duration, 1000, media);
            data.countDownTimer.start();
        }
    }

    public static void playItem(PlayInfo info) {
        if (isServiceBound()) {//由控制器提供状态
            service.play(info);
        } else {
            bindService(AudioBookApp.getInstance(), (name, token, controller) -> {
                controller.play(info);
            });
        }
    }

    /**
     * Ignored while unbound; unlike play, it does not bind first.
     */
    public static void setAutoPlay(boolean state) {
        if (isServiceBound()) {//由控制器提供状态
            service.setAutoPlay(state);
        }
    }

}
