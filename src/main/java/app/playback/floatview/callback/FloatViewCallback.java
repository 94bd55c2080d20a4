package app.playback.floatview.callback;

/**
 * Lifecycle calls the hosting fragment makes on the floating player.
 */
public interface FloatViewCallback {
    void onResume2();

    void hideFloatView();
}
