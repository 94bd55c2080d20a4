/*
 * Callbacks that SystemMediaPlayer relays from MediaPlayer events, each one posted through the
 * application's mainHandler.
 */
package app.audio.player;

public interface PlayerListener {
    void onError2(int errorCode, int extra);

    void onBufferingUpdate2(int value);

    void onInfo2(int infoCode, int extra);

    void onSeekComplete2();

    void onCompletion();

    void onPrepared();
}
