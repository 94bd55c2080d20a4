/*
 * Runs one SystemMediaPlayer behind a dedicated HandlerThread. Setup, release and thread shutdown
 * are sent as messages and run in order on that thread. Seek, pause, start and the position and
 * duration queries call the player directly on the caller's thread.
 */
package app.audio.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class MediaManager {

    public final HandlerThread thread;
    public PlayerHandler handler;
    public BasePlayer player;

    public MediaManager() {
        thread = new HandlerThread("MediaManager");
        thread.start();
        handler = new PlayerHandler(thread.getLooper());
        
        if (player == null) {
            player = new SystemMediaPlayer();
        }
    }

    public class PlayerHandler extends Handler {

        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message codes: 0 builds and prepares the player, 2 releases it, 3 stops the
                // worker thread, and other codes are ignored.
                case 0:
                    // 播放配置参数
                    ((SystemMediaPlayer)player).initMediaPlayer();
                    break;
                case 2:
                    // 释放播放器
                    ((SystemMediaPlayer)player).release2();
                    break;
                case 3:
                    // 结束工作线程
                    thread.quitSafely();
                    break;
            }
        }
    }

    public void seekTo(long position) {
        ((SystemMediaPlayer)player).seekTo2(position);
    }

    public long getDuration() {
        return ((SystemMediaPlayer)player).getDuration2();
    }

    public void pause() {
        ((SystemMediaPlayer)player).pause();
    }

    public void release2() {
        // Every pending message and callback is cleared first, so a queued setup or thread stop is
        // dropped and only the release runs.
        handler.removeCallbacksAndMessages(null);

        Message msg = Message.obtain(handler, 2);
        msg.sendToTarget();
    }

    public void start() {
        ((SystemMediaPlayer)player).start();
    }

    public long getCurrentPosition() {
        return ((SystemMediaPlayer)player).getCurrentPosition2();
    }
}
