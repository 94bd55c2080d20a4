/*
 * Draws a vertical scroll thumb at the right edge and links it to a RecyclerView that uses a
 * LinearLayoutManager. Dragging sets touchY, getThumbTop clamps it into the track, and
 * syncRecyclerToThumb maps the thumb top to an adapter position and scrolls there. In the other
 * direction, ScrollListener passes the first visible item to setPosition, and updateThumbPosition
 * maps it back to touchY unless a drag is under way or the bar is hidden. ScrollListener is
 * attached only while autoHide is on, and it both shows and hides the bar and drives these
 * list-to-thumb updates.
 */
package com.galvadex.audiofun.ui.audio.views;

import com.galvadex.audiofun.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


public class RecyclerViewFastScrollBar extends View {

    /**
     * Set in onSizeChanged and zero before the first layout, which is why setPosition may defer.
     */
    public float viewHeight;
    public float thumbWidth;
    /**
     * Defaults to the screen height, so without the attribute the thumb is as tall as a
     * full-screen track.
     */
    public float thumbHeight;
    public int defaultWidth;
    public int color;
    public int screenHeight;
    public Paint paint;
    public RecyclerView recyclerView;
    public boolean dragging = false;
    /**
     * The thumb's centre in view coordinates. Both a finger drag and list scrolling write it.
     */
    public float touchY = 0;
    public RectF thumbRect = new RectF(0, 0, 0, 0);
    public Drawable thumbDrawable;
    /**
     * When true, touches fall through to the default View handling and the thumb cannot be
     * dragged.
     */
    public boolean onlyShow = false;
    public boolean autoHide = false;

    public RecyclerViewFastScrollBar(Context context) {
        super(context);
        init(null, 0);
    }

    public RecyclerViewFastScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RecyclerViewFastScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public final void init(AttributeSet attrs, int defStyle) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        //将默认宽度大小 有dp转为px
        defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        // The indices in the get calls below are positions within
        // R.styleable.RecyclerViewFastScrollBar. Unset attributes fall back to the given
        // defaults.
        final TypedArray a = getContext().obtainStyledAttributes(
            attrs, R.styleable.RecyclerViewFastScrollBar, defStyle, 0
        );

        // Defaults to opaque black when the attribute is not set.
        color = a.getColor(1, 0xFF000000);
        thumbWidth = a.getDimension(
            4,
            defaultWidth);//= defaultWidth
        thumbHeight = a.getDimension(
            3,
            screenHeight);//= screenHeight
        autoHide = a.getBoolean(
            0,
            autoHide);//= false
        // May be null, in which case onDraw draws a rounded rectangle instead.
        thumbDrawable = a.getDrawable(2);
        a.recycle();

        //创建画笔
        this.paint = new Paint();
        //文本是否有锯齿
        this.paint.setAntiAlias(true);
        //线性文本设置，主要针对于字体显示，打开后有利于文字的匹配
        this.paint.setSubpixelText(true);
        this.paint.setDither(true);
        //颜色
        this.paint.setColor(this.color);
    }

    public void setOnlyShow(boolean onlyShow) {
        this.onlyShow = onlyShow;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        // Adds or removes the scroll listener on the current list so it matches the new flag.
        updateScrollListener(recyclerView);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Detaches from the old list first so that list stops driving this bar.
        if (this.recyclerView != null && scrollListener != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        updateScrollListener(recyclerView);
    }

    public final void syncRecyclerToThumb() {

        if (recyclerView == null ||
                recyclerView.getAdapter() == null ||
                recyclerView.getAdapter().getItemCount() <= 0 ) {
            return;
        }

        // Needs a LinearLayoutManager or a subclass for this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (layoutManager == null) {
            return;
        }

        int visibleMin = layoutManager.findFirstVisibleItemPosition();
        int visibleCount = layoutManager.findLastVisibleItemPosition() - visibleMin;
        int count = recyclerView.getAdapter().getItemCount();

        // Maps the thumb top across the track to the range of first positions. Example: count 100,
        // visibleCount 9, viewHeight 1000, thumbHeight 100, thumbTop 450, so 450*91/900 = 45.5,
        // truncated to 45.
        int newPos = (int) (getThumbTop() * (count - visibleCount) / (viewHeight - thumbHeight));

        // scrollToPosition scrolls only until the item is in view, so a downward target shows up
        // at the bottom. Adding the visible span brings the computed item near the top. Example:
        // first visible 20, target 45, so it scrolls to 54.
        if (newPos > visibleMin) {
            newPos += visibleCount;
        }
        // Keeps the target inside 0..count-1.
        if (newPos < 0) {
            newPos = 0;
        } else if (newPos > count - 1) {
            newPos = count - 1;
        }

        layoutManager.scrollToPosition(newPos);
    }

    public final float getThumbTop() {
        // Centres the thumb on the finger, clamped to the track. With track 1000 and thumb 100,
        // touchY 20 gives 0 and touchY 990 gives 900.
        float thumbTop = touchY - thumbHeight / 2;
        if (thumbTop < 0) {
            thumbTop = 0;
        } else if (thumbTop > viewHeight - thumbHeight) {
            thumbTop = viewHeight - thumbHeight;
        }
        return thumbTop;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        thumbRect.left = getMeasuredWidth() - thumbWidth;
        thumbRect.top = getThumbTop();
        thumbRect.right = getMeasuredWidth();
        thumbRect.bottom = thumbRect.top + thumbHeight;

        if (thumbDrawable != null) {
            // Only a BitmapDrawable passes this cast. The bitmap is drawn at its own size from the
            // thumb's top-left and is not scaled to the thumb.
            BitmapDrawable bd = (BitmapDrawable) thumbDrawable;
            Bitmap b = bd.getBitmap();

            canvas.drawBitmap(b, thumbRect.left, thumbRect.top, paint);
        } else {
            // A radius of half the width gives the thumb round ends.
            canvas.drawRoundRect(thumbRect, thumbWidth / 2, thumbWidth / 2, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measuredWidth = measureSize(defaultWidth, defaultWidth, widthMeasureSpec);// 考虑到wrap_content的情况，直接传入默认值进行衡量
        int measuredHeight = measureSize(screenHeight, screenHeight, heightMeasureSpec);

        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
    }

    /**
     * AT_MOST takes the smallest of default, spec and max. EXACTLY takes the spec. UNSPECIFIED
     * takes the smaller of default and max. Example: wrap_content height with a 1500 px limit and
     * a 2000 px screen gives 1500.
     */
    public final int measureSize(int defaultSize, int maxSize, int measureSpec) {//最小化的，因为最大不能超出viewport。
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                result = Math.min(result, maxSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = Math.min(defaultSize, maxSize);
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (onlyShow) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // While dragging is true, list scrolling cannot move the thumb away from the
                // finger.
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // DOWN does not change touchY, so the thumb jumps only once the finger moves.
                touchY = event.getY();
                invalidate();
                syncRecyclerToThumb();
                setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchY = event.getY();
                invalidate();
                syncRecyclerToThumb();
                // Cleared only after the final sync, so list callbacks from that scroll do not
                // reposition the thumb.
                dragging = false;

                if (autoHide) {
                    // Hides after one second unless a drag is under way. Each release posts another
                    // hide.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!dragging) {
                                setVisibility(View.GONE);
                            }
                        }
                    }, 1000);
                }
                break;
        }

        // Consuming DOWN is what brings the MOVE and UP events here.
        return true;
    }

    /**
     * Created once and reused across lists and across autoHide changes.
     */
    public RecyclerView.OnScrollListener scrollListener;

    public void updateScrollListener(RecyclerView rv) {
        if (rv == null) return;
        if (!autoHide) {
            if (this.scrollListener != null) {
                rv.removeOnScrollListener(scrollListener);
            }
            return;
        }
        if (scrollListener == null) {
            scrollListener = new ScrollListener(this);
        }

        // Removing before adding stops a repeated call from registering the listener twice.
        rv.removeOnScrollListener(scrollListener);
        rv.addOnScrollListener(scrollListener);
    }

    public void setPosition(final int position) {
        // Before the first layout the track height is zero, so the update waits for a posted run.
        if (viewHeight <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateThumbPosition(position);
                }
            });
        } else {
            updateThumbPosition(position);
        }
    }

    public void updateThumbPosition(int position) {
        // The finger position wins while dragging, and a hidden bar is not updated.
        if (dragging || getVisibility() != View.VISIBLE) return;

        if (recyclerView == null ||
                recyclerView.getAdapter() == null ||
                recyclerView.getAdapter().getItemCount() <= 0) {
            return;
        }

        int count = recyclerView.getAdapter().getItemCount();

        int visibleMin = 0;
        int visibleMax = 0;
        int visibleCount = 0;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        visibleMin = layoutManager.findFirstVisibleItemPosition();
        visibleMax = layoutManager.findLastVisibleItemPosition();
        visibleCount = visibleMax - visibleMin;

        // The reverse of the drag mapping. Example: count 100, visibleCount 9, track 1000, thumb
        // 100, position 45, so 900*45/91 ≈ 445.
        float top = (viewHeight - thumbHeight) * position / (count - visibleCount);
        if (top < 0) {
            top = 0;
        } else if (top > viewHeight - thumbHeight) {
            top = viewHeight - thumbHeight;
        }

        // Stored as the centre because getThumbTop subtracts half the thumb height.
        touchY = top + thumbHeight / 2;

        // postInvalidate also works when called off the UI thread.
        postInvalidate();

    }
}
