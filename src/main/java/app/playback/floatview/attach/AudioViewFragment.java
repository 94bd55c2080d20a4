package app.playback.floatview.attach;

import androidx.fragment.app.Fragment;

import app.playback.floatview.AudioFloatViewController;
import app.player.AudioServiceManager;

/**
 * A view-less fragment that follows its activity's lifecycle and drives the floating player.
 */
public class AudioViewFragment extends Fragment {

    private AudioFloatViewController controller;

    public AudioViewFragment() {
    }

    public AudioViewFragment(AudioFloatViewController controller) {
        this.controller = controller;
    }

    public void setController(AudioFloatViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume2();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            // The shared view leaves this screen; the next resumed screen attaches it again.
            controller.resumed = false;
            controller.hideFloatView();
            AudioServiceManager.unregisterCallbacks(controller.playerCallback);
        }
    }
}
