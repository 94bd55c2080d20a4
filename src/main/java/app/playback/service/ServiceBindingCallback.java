/*
 * Single callback that hands a binding's component name, raw binder and PlaybackController to its
 * receiver.
 */
package app.playback.service;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * === 当前 activity 状态 绑定Service回调 ===
 */
public interface ServiceBindingCallback {
    void onBound(ComponentName name, IBinder service, PlaybackController mServiceInterface);
}
