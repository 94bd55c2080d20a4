/*
 * Shows book pages in a custom View and turns them by touch or on request. A PageLoader, created
 * once per view in getPageLoader, renders pages into bitmaps that belong to the current
 * PageAnimator. setPageMode builds that animator from the measured size and the chosen turn mode.
 * onTouchEvent handles taps itself (page action areas, then the center third) and passes other
 * gestures to the animator. The animator's Callback routes hasNext/hasPrev back to
 * nextPage/prevPage, and so to the TouchListener and the loader. The animator is only built once
 * width and height are nonzero, and the SCROLL mode also needs the loader to exist first.
 */
package com.galvadex.audiofun.widget.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.reader.chapter.PageLoader;
import app.reader.chapter.TxtChapterLoader;
import com.galvadex.audiofun.data.model.Book;
import app.reader.chapter.PageTurnMode;
import app.reader.chapter.anim.CoverPageAnimator;
import app.reader.chapter.anim.DoubleBitmapPageAnimator;
import app.reader.chapter.anim.NonePageAnimator;
import app.reader.chapter.anim.PageAnimator;
import app.reader.chapter.anim.ScrollPageAnimator;
import app.reader.chapter.anim.SimulationPageAnimator;
import app.reader.chapter.anim.SlidePageAnimator;

public class TxtPageView extends View {
    // 布局宽高
    public int pageWidth = 0;
    /**
     * Both start at zero and are set only by onSizeChanged; setPageMode and getPageLoader test
     * them to tell whether layout has happened.
     */
    public int pageHeight = 0;
    // 布局是否准备好
    public boolean sizeReady;
    // 操作坐标
    public int downX = 0;
    /**
     * Together with downX, this holds the ACTION_DOWN position that every ACTION_MOVE compares
     * against the touch slop.
     */
    public int downY = 0;
    /**
     * Becomes true once the finger passes the slop and stays true until the next ACTION_DOWN;
     * while it is false, an ACTION_UP is treated as a tap.
     */
    public boolean isMoving = false;
    // 当前页面背景色
    public int bgColor = 0xFFCEC29C;
    // 页面加载器
    public PageLoader pageManager;
    // 正在执行的动画
    public PageAnimator pageAnimator;
    // 当前模式
    public PageTurnMode pageMode = PageTurnMode.SIMULATION;
    /**
     * Every animator gets this callback; hasNext and hasPrev actually move the loader, so asking
     * whether a page exists also turns it.
     */
    public PageAnimator.Callback pageCallback;
    public TouchListener touchListener;
    /**
     * Re-read from canTurnPage on each ACTION_DOWN; while false, every other action of that
     * gesture is consumed and does nothing.
     */
    public boolean touchEnabled = true;
    /**
     * Built lazily on the first tap as the middle third of the width over the full height, and
     * kept afterwards even if the size changes.
     */
    public RectF centerRect = null;

    public TxtPageView(Context context) {
        this(context, null);
    }

    public TxtPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TxtPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化监听
        this.pageCallback = new PageAnimator.Callback() {
            @Override
            public boolean hasNext() {
                return nextPage();
            }

            @Override
            public boolean hasPrev() {
                return prevPage();
            }

            @Override
            public void pageCancel() {
                touchListener.cancel();
                pageManager.cancelPage();
            }
        };
    }

    /**
     * 翻到上一页
     *
     * @return 返回是否上一页存在
     */
    public final boolean prevPage() {
        // The listener is told before the loader moves; the return value reports whether a
        // previous page existed.
        touchListener.onPrevPage();
        return pageManager.prev();
    }

    /**
     * 是否正在执行动画
     *
     * @return 动画状态
     */
    public boolean isAnimating() {
        return pageAnimator != null && pageAnimator.isAnimating();
    }

    /**
     * 获取背景Bitmap
     *
     * @return 背景图
     */
    public Bitmap getBgBitmap() {
        return pageAnimator == null ? null : pageAnimator.getCurBitmap();
    }

    /**
     * 获取下一页的Bitmap
     *
     * @return 下一页的图
     */
    public Bitmap getNextBitmap() {
        return pageAnimator == null ? null : pageAnimator.getNextBitmap();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the animator and detaches it from this view, then drops both references; any
        // exception during teardown is printed and swallowed.
        try {
            if (pageAnimator != null) {
                pageAnimator.reset();
                pageAnimator.setPageView(null);
            }
            pageManager = null;
            pageAnimator = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The background color is painted first, so any area the animator leaves undrawn shows
        // bgColor.
        canvas.drawColor(bgColor);
        pageAnimator.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pageWidth = w;
        pageHeight = h;
        // sizeReady gates drawNextPage and refreshPage; the loader is told only if it already
        // exists, otherwise getPageLoader passes the size on when it creates it.
        sizeReady = true;
        if (pageManager != null) {
            pageManager.onSizeChanged(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Always returns true after calling super, so the view keeps receiving the rest of the
        // gesture.
        super.onTouchEvent(event);
        // ACTION_DOWN always gets through, so each new gesture can re-evaluate touchEnabled.
        if (!touchEnabled && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                isMoving = false;
                touchEnabled = touchListener.canTurnPage();
                pageAnimator.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断是否移动了
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!isMoving) {
                    isMoving = Math.abs(downX - event.getX()) > slop || Math.abs(downY - event.getY()) > slop;
                }
                // 在移动的状态下
                if (isMoving) {
                    pageAnimator.onTouchEvent(event);
                }

                break;
            case MotionEvent.ACTION_UP:
                if (!isMoving) {
                    if (centerRect == null) {
                        // For example, a 1080×1920 view gives a rectangle from x 360 to 720 over
                        // the full height; the division is integer division.
                        centerRect = new RectF(pageWidth / 3, 0, pageWidth * 2 / 3, pageHeight);
                    }
                    // 处理页面内可点击区域的点击
                    if (pageManager.triggerAction(x, y)) {
                        return true;
                    }
                    // 是否点击了中间, 区域判断
                    if (centerRect.contains(x, y)) {
                        if (touchListener != null) {
                            touchListener.onCenterClick();
                        }
                        return true;
                    }
                }
                // Drags, and taps outside the center, reach the animator, which decides the turn
                // from the lift-off point.
                pageAnimator.onTouchEvent(event);
                break;
        }
        return true;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setPageMode(PageTurnMode pageMode) {
        this.pageMode = pageMode;
        // With no size yet, only the mode is stored and pageAnimator is left unchanged, which is
        // null on the first call.
        if (pageWidth == 0 || pageHeight == 0) {
            return;
        }

        // 初始化当前pageView
        switch (pageMode) {
            case SIMULATION:
                pageAnimator = new SimulationPageAnimator(pageWidth, pageHeight, this, pageCallback);
                break;
            case COVER:
                pageAnimator = new CoverPageAnimator(pageWidth, pageHeight, this, pageCallback);
                break;
            case SLIDE:
                pageAnimator = new SlidePageAnimator(pageWidth, pageHeight, this, pageCallback);
                break;
            case NONE:
                pageAnimator = new NonePageAnimator(pageWidth, pageHeight, this, pageCallback);
                break;
            case SCROLL:
                // The scroll animator takes its vertical padding from the loader, so pageManager
                // must already exist.
                pageAnimator = new ScrollPageAnimator(pageWidth, pageHeight, 0, pageManager.getPaddingV(), this, pageCallback);
                break;
            default:
                pageAnimator = new SimulationPageAnimator(pageWidth, pageHeight, this, pageCallback);
        }
    }

    /**
     * The loader of this view, built for the book on the first call. A view that already has its
     * size passes it on at once.
     */
    public PageLoader getPageLoader(Book book) {
        if (pageManager != null) {
            return pageManager;
        }
        pageManager = new TxtChapterLoader(this, book);
        // Uses || where setPageMode uses ||-style zero checks, so one known dimension is enough to
        // pass the size on.
        if (pageWidth != 0 || pageHeight != 0) {
            pageManager.onSizeChanged(pageWidth, pageHeight);
        }
        return pageManager;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void drawNextPage() {
        if (!sizeReady) {
            return;
        }
        // 交换当前页与下一页的图
        if (pageAnimator instanceof DoubleBitmapPageAnimator) {
            DoubleBitmapPageAnimator animator = (DoubleBitmapPageAnimator) pageAnimator;
            Bitmap temp = animator.curBitmap;
            animator.curBitmap = animator.nextBitmap;
            animator.nextBitmap = temp;
        }
        pageManager.drawPage(getNextBitmap(), false);
    }

    public void refreshPage(boolean hasChange) {
        if (!sizeReady) {
            return;
        }
        // In scroll mode without a content change, every visible view goes to the scrap list and
        // is laid out again while isRefresh is true.
        if (!hasChange && pageAnimator instanceof ScrollPageAnimator) {
            // 回收所有正在显示的页面后重新布局
            ScrollPageAnimator scrollAnimator = (ScrollPageAnimator) pageAnimator;
            scrollAnimator.isRefresh = true;
            for (ScrollPageAnimator.BitmapView view : scrollAnimator.activeViews) {
                scrollAnimator.scrapViews.add(view);
            }
            scrollAnimator.activeViews.clear();
            scrollAnimator.layoutViews();
            scrollAnimator.isRefresh = false;
        }
        pageManager.drawPage(getNextBitmap(), hasChange);
    }
    /**
     * Callbacks from the view to its host: canTurnPage is polled on each down, and
     * onNextPage/onPrevPage fire just before the loader moves.
     */
    public interface TouchListener {
        void cancel();

        boolean canTurnPage();

        void onCenterClick();

        void onNextPage();

        void onPrevPage();
    }

    /**
     * Turns the page from code by faking a touch at the bottom-left corner for any non-NEXT
     * direction, or the bottom-right corner for NEXT. The previous turn is started before
     * prevPage; the next turn only after nextPage. The animation runs only if the loader actually
     * moved.
     */
    public final void startPageTurn(PageAnimator.Direction direction) {
        if (touchListener == null) return;
        pageAnimator.reset();
        boolean hasTurn = false;
        if (direction != PageAnimator.Direction.NEXT) {
            pageAnimator.setDownPoint(0, pageHeight);
            pageAnimator.setUpPoint(0, pageHeight);
            pageAnimator.startTurn(direction);
            hasTurn = prevPage();
        } else {
            pageAnimator.setDownPoint(pageWidth, pageHeight);
            pageAnimator.setUpPoint(pageWidth, pageHeight);
            hasTurn = nextPage();
            pageAnimator.startTurn(direction);
        }
        if (!hasTurn) {
            return;
        }
        pageAnimator.startAnimation();
        postInvalidate();
    }

    public final boolean nextPage() {
        // The listener is told first; next() reports whether a following page existed.
        touchListener.onNextPage();
        return pageManager.next();
    }

    @Override
    public void computeScroll() {
        // Each frame the animator advances its own scroll state before the View's default
        // handling.
        pageAnimator.computeScroll();
        super.computeScroll();
    }
}
