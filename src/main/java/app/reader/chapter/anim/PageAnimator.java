package app.reader.chapter.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Base of the page-turn animations: holds the touch points and a Scroller that carries the page
 * to its end position, and asks the Callback for the next or previous page.
 */
public abstract class PageAnimator {

    public enum Direction {
        NONE, NEXT, PRE
    }

    public interface Callback {
        boolean hasNext();

        boolean hasPrev();

        void pageCancel();
    }

    public View pageView;
    public final Callback callback;
    public final Scroller scroller;
    public final int screenWidth;
    public final int screenHeight;
    public final int viewWidth;
    public final int viewHeight;
    public final int marginWidth;
    public final int marginHeight;

    public Direction direction = Direction.NONE;
    public boolean isRunning = false;
    public boolean isCancel = false;

    public float startX, startY;
    public float touchX, touchY;
    public float lastX, lastY;

    private boolean isRefused = false;

    public PageAnimator(int w, int h, View view, Callback callback) {
        this(w, h, 0, 0, view, callback);
    }

    public PageAnimator(int w, int h, int marginWidth, int marginHeight, View view, Callback callback) {
        this.screenWidth = w;
        this.screenHeight = h;
        this.marginWidth = marginWidth;
        this.marginHeight = marginHeight;
        this.viewWidth = w - marginWidth * 2;
        this.viewHeight = h - marginHeight * 2;
        this.pageView = view;
        this.callback = callback;
        this.scroller = new Scroller(view.getContext());
    }

    public void setPageView(View view) {
        this.pageView = view;
    }

    public void setDownPoint(float x, float y) {
        startX = x;
        startY = y;
        lastX = x;
        lastY = y;
    }

    public void setUpPoint(float x, float y) {
        lastX = touchX;
        lastY = touchY;
        touchX = x;
        touchY = y;
    }

    public void startTurn(Direction direction) {
        this.direction = direction;
    }

    public boolean isAnimating() {
        return isRunning;
    }

    public void reset() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        isRunning = false;
        isCancel = false;
        direction = Direction.NONE;
    }

    /** Starts the scroll from the touch point to the end position the subclass chooses. */
    public void startAnimation() {
        int[] d = scrollDistance();
        isRunning = true;
        scroller.startScroll((int) touchX, 0, d[0], 0, 400);
        if (pageView != null) pageView.postInvalidate();
    }

    /**
     * dx for the rest of the turn from touchX: a cancel goes back to startX, a forward turn ends
     * a page width left of startX, a backward turn a page width right of it.
     */
    public int[] scrollDistance() {
        int dx;
        if (isCancel) {
            dx = (int) (startX - touchX);
        } else if (direction == Direction.NEXT) {
            dx = (int) (startX - screenWidth - touchX);
        } else {
            dx = (int) (startX + screenWidth - touchX);
        }
        return new int[]{dx, 0};
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            touchX = scroller.getCurrX();
            touchY = scroller.getCurrY();
            if (scroller.isFinished()) {
                isRunning = false;
                onAnimationEnd();
            }
            if (pageView != null) pageView.postInvalidate();
        }
    }

    /** Called when the scroll has finished. */
    public void onAnimationEnd() {
        if (isCancel) {
            isCancel = false;
        }
    }

    /**
     * Down records the point; a move picks the direction and asks the callback for that page; up
     * runs the rest of the turn, or cancels it when the finger went back.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                isRefused = false;
                setDownPoint(x, y);
                touchX = x;
                touchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (direction == Direction.NONE) {
                    boolean next = x < startX;
                    startTurn(next ? Direction.NEXT : Direction.PRE);
                    boolean has = next ? callback.hasNext() : callback.hasPrev();
                    if (!has) {
                        direction = Direction.NONE;
                        isRefused = true;
                        return true;
                    }
                }
                lastX = touchX;
                touchX = x;
                touchY = y;
                isCancel = direction == Direction.NEXT ? x > lastX : x < lastX;
                if (pageView != null) pageView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (isRefused) return true;
                if (direction == Direction.NONE) {
                    // A tap: the right half turns forward, the left half back.
                    touchX = x;
                    touchY = y;
                    boolean next = x > screenWidth / 2f;
                    startTurn(next ? Direction.NEXT : Direction.PRE);
                    boolean has = next ? callback.hasNext() : callback.hasPrev();
                    if (!has) {
                        direction = Direction.NONE;
                        return true;
                    }
                    startX = next ? screenWidth : 0;
                    touchX = startX;
                    isCancel = false;
                } else if (isCancel) {
                    callback.pageCancel();
                }
                startAnimation();
                break;
        }
        return true;
    }

    public abstract void draw(Canvas canvas);

    public abstract Bitmap getCurBitmap();

    public abstract Bitmap getNextBitmap();
}
