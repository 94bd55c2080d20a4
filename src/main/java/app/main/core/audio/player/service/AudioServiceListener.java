package app.main.core.audio.player.service;

import app.audio.model.PlayInfo;

/**
 * Events AudioService sends to its own listeners (ProgressPresenter saves the progress on them).
 */
public interface AudioServiceListener {
    void onStart();

    void onResume();

    void onPause();

    void onBuffering();

    void onFinish();

    void onRelease();

    void onTick(int tick);

    void onChapterChanged(PlayInfo chapter);

    void onChapterSwitched(PlayInfo oldAudio, PlayInfo currentAudio);

    void onPrepare();

    void onPrepared();

    void onStop();
}
