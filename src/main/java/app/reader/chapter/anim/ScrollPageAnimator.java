/*
 * Runs vertical page turns with two content-sized bitmaps that move between a shown slot, a free
 * pool and an incoming slot. A drag takes the free bitmap, points nextBitmap at it before asking
 * the callback for that page, and moves both pages by the finger's vertical offset. A release
 * scrolls them a full content height, or back. When the scroll ends, the incoming bitmap becomes
 * the shown one and the old one is freed.
 */
package app.reader.chapter.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scrolling: the page content moves up or down with the finger inside the area between
 * the header and footer, and the page above or below comes in after it. The loader draws the
 * header and footer on the background bitmap and each page's text on a view bitmap.
 */
public class ScrollPageAnimator extends PageAnimator {

    public static class BitmapView {
        public Bitmap bitmap;
        public Rect srcRect;
        public Rect destRect;
        public int top;
        public int bottom;
    }

    /**
     * Full screen size, unlike the page bitmaps, which cover only the content area inside the
     * margins.
     */
    public final Bitmap bgBitmap;
    public Bitmap nextBitmap;
    /**
     * The two views built in the constructor move between activeViews, scrapViews and incoming,
     * one place at a time; activeViews holds the shown page.
     */
    public final List<BitmapView> activeViews = new ArrayList<>(2);
    public final List<BitmapView> scrapViews = new ArrayList<>(2);
    public boolean isRefresh = false;
    // The view coming in during a drag, null when none.
    public BitmapView incoming;

    public ScrollPageAnimator(int w, int h, int marginWidth, int marginHeight, View view, Callback callback) {
        super(w, h, marginWidth, marginHeight, view, callback);
        bgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        for (int i = 0; i < 2; i++) {
            BitmapView bitmapView = new BitmapView();
            bitmapView.bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            bitmapView.srcRect = new Rect(0, 0, viewWidth, viewHeight);
            bitmapView.destRect = new Rect(0, 0, viewWidth, viewHeight);
            scrapViews.add(bitmapView);
        }
        layoutViews();
    }

    /** Puts the shown page at the top of the content area; its bitmap is the one drawn next. */
    public void layoutViews() {
        if (activeViews.isEmpty() && !scrapViews.isEmpty()) {
            activeViews.add(scrapViews.remove(0));
        }
        BitmapView view = activeViews.get(0);
        view.top = 0;
        view.bottom = viewHeight;
        nextBitmap = view.bitmap;
    }

    private float dy() {
        return touchY - startY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                setDownPoint(x, y);
                touchX = x;
                touchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (direction == Direction.NONE) {
                    // A finger moving up turns forward, bringing in the page below.
                    boolean next = y < startY;
                    // On refusal direction stays NONE, so every later move asks again, and the
                    // release then starts nothing.
                    if (!prepareIncoming(next)) return true;
                }
                lastY = touchY;
                touchY = y;
                // Cancel follows the last step only: on a forward turn, any move downward since
                // the previous event marks it cancelled, and a move back up clears it.
                isCancel = direction == Direction.NEXT ? y > lastY : y < lastY;
                if (pageView != null) pageView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (direction == Direction.NONE) return true;
                if (isCancel) {
                    callback.pageCancel();
                }
                startAnimation();
                break;
        }
        return true;
    }

    /** Takes a free view and asks the loader to draw the page above or below into it. */
    private boolean prepareIncoming(boolean next) {
        if (scrapViews.isEmpty()) return false;
        BitmapView view = scrapViews.remove(0);
        // Set before the callback runs, since getNextBitmap hands out this bitmap; on refusal it
        // points back at the shown page.
        nextBitmap = view.bitmap;
        startTurn(next ? Direction.NEXT : Direction.PRE);
        boolean has = next ? callback.hasNext() : callback.hasPrev();
        if (!has) {
            scrapViews.add(view);
            nextBitmap = activeViews.get(0).bitmap;
            direction = Direction.NONE;
            return false;
        }
        incoming = view;
        return true;
    }

    @Override
    public void startAnimation() {
        int end;
        if (isCancel) {
            end = 0;
        } else {
            end = direction == Direction.NEXT ? -viewHeight : viewHeight;
        }
        isRunning = true;
        // Scrolls touchY to startY + end. With viewHeight 1000, startY 800 and a forward release
        // at 500, a dy of -700 takes touchY to -200, so dy() ends at -1000 and the incoming page
        // sits at the top.
        scroller.startScroll(0, (int) touchY, 0, (int) (startY + end - touchY), 400);
        if (pageView != null) pageView.postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            touchY = scroller.getCurrY();
            if (scroller.isFinished()) {
                isRunning = false;
                onAnimationEnd();
            }
            if (pageView != null) pageView.postInvalidate();
        }
    }

    @Override
    public void onAnimationEnd() {
        if (incoming != null) {
            if (isCancel) {
                scrapViews.add(incoming);
            } else {
                // A finished turn frees the old shown view and makes the incoming one the shown
                // page; a cancelled turn frees the incoming one instead.
                scrapViews.add(activeViews.remove(0));
                activeViews.add(incoming);
            }
            incoming = null;
        }
        isCancel = false;
        direction = Direction.NONE;
        startY = touchY;
        layoutViews();
    }

    @Override
    public void reset() {
        // A new touch during the scroll finishes the turn at once, as if it had ended.
        if (isRunning) {
            scroller.abortAnimation();
            isRunning = false;
            onAnimationEnd();
        }
        // Returns a view taken by a drag that never got its release.
        if (incoming != null) {
            scrapViews.add(incoming);
            incoming = null;
        }
        super.reset();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        canvas.save();
        // Pages draw only inside the band between the header and footer margins.
        canvas.clipRect(0, marginHeight, viewWidth, marginHeight + viewHeight);
        BitmapView current = activeViews.isEmpty() ? null : activeViews.get(0);
        float dy = (isRunning || direction != Direction.NONE) ? dy() : 0;
        if (current != null) {
            canvas.drawBitmap(current.bitmap, 0, marginHeight + dy, null);
        }
        if (incoming != null) {
            // The incoming page adjoins the shown one: with viewHeight 1000 and dy -300 on a
            // forward turn, the shown page starts at -300 and the incoming one at 700.
            float top = direction == Direction.NEXT ? dy + viewHeight : dy - viewHeight;
            canvas.drawBitmap(incoming.bitmap, 0, marginHeight + top, null);
        }
        canvas.restore();
    }

    @Override
    public Bitmap getCurBitmap() {
        return bgBitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return nextBitmap;
    }
}
