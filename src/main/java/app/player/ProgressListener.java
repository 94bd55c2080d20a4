/*
 * Progress callback registered through AudioServiceManager.register, with a no-op adapter for
 * callers that must pass one without handling it.
 */
package app.player;

public interface ProgressListener {
    /**
     * 播放进度回调
     * @param duration
     * @param cacheDuration
     */
    void onProgress(final int precent, long duration, long cacheDuration);

    /* ------------------------------------  空实现，按需覆写 ------------------------------------ */
    class ProgressListenerAdapter implements ProgressListener {
        @Override
        public void onProgress(final int precent, long duration, long cacheDuration) {

        }
    }
}
