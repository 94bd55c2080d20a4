package app.reader.chapter.anim;

import android.graphics.Canvas;
import android.view.View;

/**
 * Slide turn: both pages move side by side.
 */
public class SlidePageAnimator extends DoubleBitmapPageAnimator {

    public SlidePageAnimator(int w, int h, View view, Callback callback) {
        super(w, h, view, callback);
    }

    @Override
    public void drawMove(Canvas canvas) {
        float dx = offset();
        if (direction == Direction.NEXT) {
            dx = Math.min(dx, 0);
            canvas.drawBitmap(curBitmap, dx, 0, null);
            canvas.drawBitmap(nextBitmap, dx + screenWidth, 0, null);
        } else {
            dx = Math.max(dx, 0);
            canvas.drawBitmap(curBitmap, dx, 0, null);
            canvas.drawBitmap(nextBitmap, dx - screenWidth, 0, null);
        }
    }
}
