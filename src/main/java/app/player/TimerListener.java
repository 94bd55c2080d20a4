package app.player;

import app.audio.model.AudioSource;

/**
 * 内部精度为1s
 */
public interface TimerListener {
    /**
     * 计时器每秒钟回调
     * @param surplus 剩余时间
     */
    void onTick(final AudioSource src, long surplus);

    /**
     * 计时器结束
     */
    void onTimerFinished();
}
