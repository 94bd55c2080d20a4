/*
 * Holds the notification builder and manager used for media playback controls. On Android O and
 * later it creates a low-importance channel with vibration and sound turned off, and binds the
 * builder to that channel. The channel id and name are read through the application singleton when
 * the class is loaded, so the application instance must already exist at that point.
 */
package com.galvadex.audiofun.ui.audio.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.galvadex.audiofun.AudioBookApp;
import com.galvadex.audiofun.R;

public class AudioNotification {
    /**
     * The id and the name come from the same string resource, so the channel's visible name equals
     * its id.
     */
    public static final String channelId = AudioBookApp.getInstance().getResources().getString(R.string.audio_play_media_control);
    public static final String channelName = AudioBookApp.getInstance().getResources().getString(R.string.audio_play_media_control);

    public final Context context;
    /**
     * LruCache counts entries unless sizeOf is overridden, so this holds at most one bitmap.
     */
    public final LruCache<String, Bitmap> bitmapCache = new LruCache<>(1);
    public Notification.Builder builder;
    public NotificationManager notificationManager;

    public AudioNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(context);
        // Channels exist only from API 26, so on older versions the builder is left without a
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId);
        }
    }
}
