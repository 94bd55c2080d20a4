/*
 * LiveData observer for the audio reader. Kind 0 maps a Boolean to showing or dismissing the
 * loading dialog and ignores null. Kind 1, on true, replays the current media and reloads the book
 * detail.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.galvadex.audiofun.ui.activity.AudioReadActivity;

import app.player.AudioServiceManager;

import kotlin.jvm.internal.Intrinsics;

public final class ReadStateObserver<T> implements Observer {
    public final int kind;
    public final Object activity;

    public ReadStateObserver(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                Boolean bool = (Boolean) obj;
                // A null value leaves the dialog as it is.
                if (bool != null) {
                    if (bool.booleanValue()) {
                        ((AudioReadActivity) this.activity).showLoadingDialog();
                        return;
                    } else {
                        ((AudioReadActivity) this.activity).dismissLoadingDialog();
                        return;
                    }
                }
                return;
            case 1:
                Boolean bool2 = (Boolean) obj;
                // Unlike kind 0, a null value throws here.
                Intrinsics.checkNotNullExpressionValue(bool2, "it");
                if (bool2.booleanValue()) {
                    // Playback restarts first, and then loadBookDetail(false) runs.
                    AudioServiceManager.playItem(AudioServiceManager.getCurrentMedia());
                    ((AudioReadActivity) this.activity).loadBookDetail(false);
                    return;
                }
                return;
            default:
                // Any other kind throws NullPointerException.
                throw null;
        }
    }
}
