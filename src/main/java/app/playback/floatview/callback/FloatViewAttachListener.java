package app.playback.floatview.callback;

import android.view.View;

/**
 * Asked before the floating player is attached to a screen, and told once it is.
 */
public interface FloatViewAttachListener {
    boolean canAttach();

    void onAttached(View view);
}
