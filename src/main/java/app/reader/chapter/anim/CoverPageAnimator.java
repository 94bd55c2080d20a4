package app.reader.chapter.anim;

import android.graphics.Canvas;
import android.view.View;

/**
 * Cover turn: the page on top slides off (forward) or in (backward) over the page beneath.
 */
public class CoverPageAnimator extends DoubleBitmapPageAnimator {

    public CoverPageAnimator(int w, int h, View view, Callback callback) {
        super(w, h, view, callback);
    }

    @Override
    public void drawMove(Canvas canvas) {
        float dx = offset();
        if (direction == Direction.NEXT) {
            canvas.drawBitmap(nextBitmap, 0, 0, null);
            canvas.drawBitmap(curBitmap, Math.min(dx, 0), 0, null);
        } else {
            canvas.drawBitmap(curBitmap, 0, 0, null);
            canvas.drawBitmap(nextBitmap, Math.min(dx - screenWidth, 0), 0, null);
        }
    }
}
