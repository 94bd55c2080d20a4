/*
 * Turns pages with no motion: a release skips the Scroller, ends the turn at once and redraws.
 */
package app.reader.chapter.anim;

import android.graphics.Canvas;
import android.view.View;

/**
 * No animation: the page turned to shows at once.
 */
public class NonePageAnimator extends DoubleBitmapPageAnimator {

    public NonePageAnimator(int w, int h, View view, Callback callback) {
        super(w, h, view, callback);
    }

    @Override
    public void startAnimation() {
        isRunning = false;
        onAnimationEnd();
        if (pageView != null) pageView.postInvalidate();
    }

    @Override
    public void drawMove(Canvas canvas) {
        // Reached only during a drag; while the finger moves back it shows the page being left.
        canvas.drawBitmap(isCancel ? curBitmap : nextBitmap, 0, 0, null);
    }
}
