package app.reader.chapter.anim;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Simulated page curl, drawn plainly: the leaving page is folded back along a vertical line that
 * follows the finger, with a shaded strip for the back of the sheet.
 */
public class SimulationPageAnimator extends DoubleBitmapPageAnimator {
    private final Paint backPaint = new Paint();

    public SimulationPageAnimator(int w, int h, View view, Callback callback) {
        super(w, h, view, callback);
        backPaint.setColor(Color.argb(60, 0, 0, 0));
    }

    @Override
    public void drawMove(Canvas canvas) {
        float dx = offset();
        Bitmap2 pages = direction == Direction.NEXT
                ? new Bitmap2(curBitmap, nextBitmap, Math.min(dx, 0))
                : new Bitmap2(nextBitmap, curBitmap, Math.min(dx - screenWidth, 0));
        // Beneath: the page that stays; on top: the part of the turning page not yet folded.
        canvas.drawBitmap(pages.under, 0, 0, null);
        float fold = screenWidth + pages.shift;
        canvas.save();
        canvas.clipRect(0, 0, Math.max(fold, 0), screenHeight);
        canvas.drawBitmap(pages.top, 0, 0, null);
        canvas.restore();
        // The folded-back part, half as wide as the distance moved.
        float backWidth = Math.min(-pages.shift / 2, fold);
        if (backWidth > 0) {
            canvas.drawRect(fold - backWidth, 0, fold, screenHeight, backPaint);
        }
    }

    private static final class Bitmap2 {
        final android.graphics.Bitmap top;
        final android.graphics.Bitmap under;
        final float shift;

        Bitmap2(android.graphics.Bitmap top, android.graphics.Bitmap under, float shift) {
            this.top = top;
            this.under = under;
            this.shift = shift;
        }
    }
}
