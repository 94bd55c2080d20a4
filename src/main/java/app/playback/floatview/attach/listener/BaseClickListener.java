package app.playback.floatview.attach.listener;

import android.view.View;

import app.playback.floatview.callback.FloatViewAttachListener;

/**
 * Attach listener that always allows attaching; subclasses handle clicks.
 */
public abstract class BaseClickListener implements FloatViewAttachListener, View.OnClickListener {

    @Override
    public boolean canAttach() {
        return true;
    }

    @Override
    public void onAttached(View view) {
    }
}
