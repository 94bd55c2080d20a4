/*
 * Carries the four toast arguments so ToastUtils.show can post the call to the main thread, where
 * run passes them unchanged to ToastUtils.showToast.
 */
package app.util2;

public class ToastRunnable implements Runnable {
    public final CharSequence text;
    public final int duration;
    public final boolean centered;
    public final boolean messageCentered;

    public ToastRunnable(CharSequence text, int duration,
                         boolean centered, boolean messageCentered) {
        this.text = text;
        this.duration = duration;
        this.centered = centered;
        this.messageCentered = messageCentered;
    }

    @Override
    public void run() {
        ToastUtils.showToast(this.text, this.duration, this.centered, this.messageCentered);
    }
}
