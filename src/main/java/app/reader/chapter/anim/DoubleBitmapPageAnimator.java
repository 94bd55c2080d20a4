package app.reader.chapter.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * An animation over two page bitmaps. TxtPageView swaps them before a turn, so curBitmap holds the
 * page being left and nextBitmap the page turned to, which the loader draws on (background and
 * text alike) and which shows once the turn is over.
 */
public abstract class DoubleBitmapPageAnimator extends PageAnimator {
    public Bitmap curBitmap;
    public Bitmap nextBitmap;

    public DoubleBitmapPageAnimator(int w, int h, View view, Callback callback) {
        super(w, h, view, callback);
        curBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
        nextBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
    }

    @Override
    public void onAnimationEnd() {
        direction = Direction.NONE;
    }

    /** A cancelled turn shows the page it started from again. */
    private void restoreCancelledPage() {
        if (isCancel) {
            nextBitmap = curBitmap.copy(Bitmap.Config.RGB_565, true);
            isCancel = false;
        }
    }

    @Override
    public void reset() {
        // Also when a new touch cuts the cancelled turn short, before it ends.
        restoreCancelledPage();
        super.reset();
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRunning || direction != Direction.NONE) {
            drawMove(canvas);
        } else {
            restoreCancelledPage();
            canvas.drawBitmap(nextBitmap, 0, 0, null);
        }
    }

    /** Offset of the moving page: touchX - startX. */
    public float offset() {
        return touchX - startX;
    }

    public abstract void drawMove(Canvas canvas);

    @Override
    public Bitmap getCurBitmap() {
        return nextBitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return nextBitmap;
    }
}
