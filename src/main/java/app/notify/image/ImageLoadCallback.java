/*
 * Empty marker interface; NotificationImageListener casts any callback to
 * AudioService.RefreshCallback.
 */
package app.notify.image;

public interface ImageLoadCallback {

}
