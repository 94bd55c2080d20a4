/*
 * Glide listener for notification artwork: it stores each loaded bitmap under its key in the
 * notification's bitmapCache and, when a callback is given, asks the audio service to rebuild its
 * notification on the main thread. Load failures are left to Glide's normal handling.
 */
package app.notify.image;

import app.audio.MainThreadHelper;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.galvadex.audiofun.ui.audio.notification.AudioNotification;
import com.galvadex.audiofun.ui.audio.service.AudioService;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.util2.AppLogger;
import app.util2.DensityUtil;

public class NotificationImageListener implements RequestListener<Bitmap> {

    public final AudioNotification notification;
    public final String key;
    public final ImageLoadCallback callback;

    public NotificationImageListener(AudioNotification notification, String key, ImageLoadCallback callback) {
        this.notification = notification;
        this.key = key;
        this.callback = callback;
    }
    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        AppLogger.INSTANCE.debug("AudioNotification", "onResourceReady >> 50dp = "+ (DensityUtil.dpToPx(50.0F)) + " resource[" +resource.getWidth()+", " + resource.getHeight()+"] isFirstResource=" + isFirstResource + " model=" + model);
        // Cached before the refresh is posted, so the bitmap is already in bitmapCache when the
        // refresh runs.
        notification.bitmapCache.put(key, resource);
        if (callback != null){
            // callback must be an AudioService.RefreshCallback; any other implementation makes
            // this cast throw.
            AudioService.RefreshCallback refreshCallback = (AudioService.RefreshCallback) callback;
            // Glide calls back on its loading thread; the notification is rebuilt on the main thread,
            // where the service builds it too, so the two never touch the builder at once.
            MainThreadHelper.getHandler().post(() -> AudioService.refreshNotification(refreshCallback.audioService));
        }
        // Returning true tells Glide the resource was handled, so the target itself is not given
        // the bitmap.
        return true;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false lets Glide go on to report the failure to the target.
        return false;
    }
}
