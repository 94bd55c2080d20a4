/*
 * A FrameLayout that the user can drag within its parent by changing its left and top margins, and
 * that slides to the nearer side edge when released. onSizeChanged stores the parent size, its
 * paddings and the allowed margin range. onInterceptTouchEvent records where the touch began and
 * takes over the gesture once it passes the touch slop. onTouchEvent then moves the margins by the
 * raw finger delta, clamped to that range. The layout params must be MarginLayoutParams, and the
 * bounds stay at zero until onSizeChanged has run while the view has a parent.
 */
package com.galvadex.audiofun.ui.audio.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import app.playback.floatview.FloatViewParams;
import app.util2.DensityUtil;

public class AudioViewGroup extends FrameLayout {
    public boolean movable = true;
    public boolean autoBack = true;
    public int animDuration = 250;
    public int marginLeft, marginTop;
    /**
     * lastX/lastY are view-local points from DOWN, used for the slop test. lastRawX/lastRawY are
     * screen points refreshed on each move, so the drag still tracks the finger while the view
     * itself moves.
     */
    public float lastX, lastY, lastRawX, lastRawY;
    public FloatViewParams paramsBuilder;
    public int parentWidth, parentHeight;
    public int minMarginLeft, maxMarginLeft, parentPaddingRight, minMarginTop, maxMarginTop, parentPaddingBottom,
    parentPaddingLeft, parentPaddingTop, viewHeight, viewWidth;
    public int touchSlop;

    public AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public AudioViewGroup(Context context) {
        this(context, null);
    }

    public AudioViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AudioViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Distance in pixels a finger must travel before the gesture counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FloatViewParams getParamsBuilder() {
        return paramsBuilder;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // The margins at touch-down are where the drag starts. The local point is stored even
            // when the view is not movable.
            case MotionEvent.ACTION_DOWN:
                if (movable) {
                    ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                    lastRawX = ev.getRawX();
                    lastRawY = ev.getRawY();
                    marginLeft = params.leftMargin;
                    marginTop = params.topMargin;
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // Offsets are measured from DOWN, so a slow drag starts interception once it has
                // gone further than touchSlop.
                float offsetX = x - lastX;
                float offsetY = y - lastY;
                if (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop) {
                    if (movable) {
                        // Returning true sends CANCEL to the child and routes the rest of the
                        // gesture to onTouchEvent.
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // When skipped, the bounds keep their earlier values, which are zero before the first run.
        if (!movable || getParent() == null) {
            return;
        }
        // The top limit keeps the view below the status bar and a further 50dp strip.
        int topMargin = DensityUtil.dp2px(getContext(), 50f) + DensityUtil.getStatusBarHeight(getContext());
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        viewWidth = getRight() - getLeft();
        viewHeight = getBottom() - getTop();
        ViewGroup parent = (ViewGroup) getParent();
        parentWidth = parent.getMeasuredWidth();
        parentHeight = parent.getMeasuredHeight();
        minMarginLeft = 0;
        parentPaddingLeft = parent.getPaddingLeft();
        parentPaddingRight = parent.getPaddingRight();
        // Example: parent 1080 px wide, no padding, view 200 px wide, so maxMarginLeft is 880.
        maxMarginLeft = parentWidth - parentPaddingRight - viewWidth - parentPaddingLeft;
        minMarginTop = topMargin;
        parentPaddingTop = parent.getPaddingTop();
        parentPaddingBottom = parent.getPaddingBottom();
        maxMarginTop = parentHeight - parentPaddingBottom - viewHeight - parentPaddingTop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (movable) {
                    // Compound assignment truncates the float delta. Example: margin 100 and raw x
                    // moving from 300.0 to 312.7 gives 112.
                    marginLeft += event.getRawX() - lastRawX;
                    marginTop += event.getRawY() - lastRawY;

                    marginLeft = marginLeft < minMarginLeft ? minMarginLeft : marginLeft;
                    // This amounts to marginLeft > maxMarginLeft when the paddings do not change,
                    // so the view cannot pass the right edge.
                    marginLeft = parentPaddingLeft + marginLeft + viewWidth + parentPaddingRight > parentWidth ? maxMarginLeft : marginLeft;

                    marginTop = marginTop < minMarginTop ? minMarginTop : marginTop;
                    // Same clamp vertically, against maxMarginTop.
                    marginTop = parentPaddingTop + marginTop + viewHeight + parentPaddingBottom > parentHeight ? maxMarginTop : marginTop;

                    ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                    params.leftMargin = marginLeft;
                    params.topMargin = marginTop;
                    setLayoutParams(params);
                    // Refreshed after each step so the next move adds only the new delta.
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (movable && autoBack) {
                    ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                    int from = params.leftMargin;
                    int to;
                    // Snap to whichever horizontal edge is closer
                    if (getLeft() < parentWidth - getLeft() - viewWidth) {
                        to = minMarginLeft;
                        params.leftMargin = to;
                    } else {
                        to = maxMarginLeft;
                        params.leftMargin = to;

                    }

                    // ObjectAnimator finds setLeftMargin on GroupTarget from the "leftMargin" name
                    // and calls it on each frame from the old margin to the target.
                    ObjectAnimator animator = ObjectAnimator.ofInt(new GroupTarget(this),
                            "leftMargin", from, to);
                    animator.setInterpolator(interpolator);
                    animator.setDuration(animDuration);
                    animator.start();
                }
                break;
        }
        // Consuming every event keeps the whole gesture coming here, including moves after a DOWN
        // that no child took.
        return true;
    }

    public void setAutoBack(boolean autoBack) {
        this.autoBack = autoBack;
    }

    public void setMoveAble(boolean movable) {
        this.movable = movable;
    }

    public void setParamsBuilder(FloatViewParams paramsBuilder) {
        this.paramsBuilder = paramsBuilder;
    }

    /** The "leftMargin" property that the snap animation sets on the view. */
    public class GroupTarget {
        public final ViewGroup target;

        public GroupTarget(ViewGroup target) {
            this.target = target;
        }

        public void setLeftMargin(int leftMargin) {
            ((MarginLayoutParams) target.getLayoutParams()).leftMargin = leftMargin;
            target.requestLayout();
        }
    }
}
