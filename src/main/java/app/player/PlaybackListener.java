package app.player;

import android.content.ComponentName;
import android.os.IBinder;

import app.audio.player.PlayerListener;
import app.audio.model.PlayInfo;

/**
 * Status callbacks fanned out through AudioServiceManager's shared callback object.
 */
public interface PlaybackListener extends PlayerListener {
    void onPlaybackStart();//播放

    void onMediaChanged(PlayInfo oldMedia);//媒体变化

    void onPlaybackPause();//暂停

    void onMediaPrepared(PlayInfo media);//媒体准备完毕

    void onPlaybackStop();//停止播放

    void onMediaError(PlayInfo bookMedia);//媒体错误

    void onBufferingStart();//缓存开始

    void onBufferingEnd();//缓存结束

    void onPlaybackComplete();//播放完成
    /**
     * Called on each connection for every registered listener, before the binding callback's
     * onBound.
     */
    void onServiceConnected(final ComponentName componentName, final IBinder iBinder);

    /* ------------------------------------  空实现，按需覆写 ------------------------------------ */
    class PlaybackListenerAdapter implements PlaybackListener {

        /**
         * Every method here is empty, including those from PlayerListener, so a subclass overrides
         * only the events it needs.
         */
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        }

        @Override
        public void onPlaybackStart() {

        }

        @Override
        public void onMediaChanged(PlayInfo oldMedia) {

        }

        @Override
        public void onPlaybackPause() {

        }

        @Override
        public void onMediaPrepared(PlayInfo media) {

        }

        @Override
        public void onPlaybackStop() {

        }

        @Override
        public void onMediaError(PlayInfo bookMedia) {

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingEnd() {

        }

        @Override
        public void onPlaybackComplete() {

        }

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
