/*
 * Playback status callbacks for UI code, adding service-connection and track-change events to the
 * player callbacks inherited from PlayerListener. AudioServiceManager keeps these in the shared
 * status list and calls onServiceConnected on each when the service binds. The nested adapter
 * implements every method as empty, so implementers override only what they need.
 */
package app.player;

import android.content.ComponentName;
import android.os.IBinder;

import app.audio.player.PlayerListener;
import app.audio.model.PlayInfo;

public interface PlaybackListener extends PlayerListener {
    void onNoPrevious();//没有上一首

    void onAudioChanged(PlayInfo newMedia);//媒体变化

    void onPreparing();//准备中

    void onRequesting(PlayInfo media);//请求媒体

    void onPlaying();//播放

    void onServiceReleased(PlayInfo bookMedia);//服务释放

    void onNoNext();//没有下一首

    void onDestroyed();//服务销毁

    void onPaused();//暂停
    /**
     * Receives the same component and binder that AudioServiceManager casts to the controller,
     * called before the binding caller's own callback.
     */
    void onServiceConnected(final ComponentName componentName, final IBinder iBinder);

    /* ------------------------------------  空实现，按需覆写 ------------------------------------ */
    class PlaybackListenerAdapter implements PlaybackListener {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        }

        @Override
        public void onNoPrevious() {

        }

        @Override
        public void onAudioChanged(PlayInfo newMedia) {

        }

        @Override
        public void onPreparing() {

        }

        @Override
        public void onRequesting(PlayInfo media) {

        }

        @Override
        public void onPlaying() {

        }

        @Override
        public void onServiceReleased(PlayInfo bookMedia) {

        }

        @Override
        public void onNoNext() {

        }

        @Override
        public void onDestroyed() {

        }

        @Override
        public void onPaused() {

        }

        /**
         * The remaining empty overrides cover the callbacks inherited from PlayerListener.
         */
        @Override
        public void onPrepared() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onSeekComplete2() {

        }

        @Override
        public void onError2(int what, int extra) {

        }

        @Override
        public void onBufferingUpdate2(int percent) {

        }

        @Override
        public void onInfo2(int what, int extra) {

        }
    }
}
