/*
 * Draws a square circular progress ring: a full background ring in one color with an arc in
 * another on top, starting at 12 o'clock and sweeping clockwise in proportion to progress over
 * max. Values come from XML attributes or the setters, and each setter redraws.
 */
package com.galvadex.audiofun.widget.audio;

import com.galvadex.audiofun.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;


public class RoundProgressBar extends View {

    public int backgroundColor;
    public int progressColor;
    public float strokeWidth;
    public int max;
    public int progress;

    public int radius;

    public Paint backgroundPaint;
    public Paint progressPaint;
    public RectF progressBounds;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar, defStyleAttr, 0);

        // attribute indices: 0 background color, 1 stroke width, 2 max, 3 progress, 4 progress color
        backgroundColor = typedArray.getColor(0, Color.BLACK);
        progressColor = typedArray.getColor(4, Color.parseColor("#444444"));
        strokeWidth = typedArray.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()));
        max = typedArray.getInt(2, 100);
        progress = typedArray.getInt(3, 0);
        // Negative progress becomes 0 and a non-positive max falls back to 100, so onDraw never
        // divides by zero.
        if (progress <= 0) progress = 0;
        if (max <= 0) {
            max = 100;
        }
        typedArray.recycle();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Built lazily after measuring and inset by half the stroke, so the stroke, centered on
        // its path, stays inside the view.
        if (progressBounds == null) {
            progressBounds = new RectF(strokeWidth / 2f, strokeWidth / 2f, getMeasuredWidth() - strokeWidth / 2f, getMeasuredHeight() - strokeWidth / 2f);
        }

        // On the square view the corner radius of half the width is at least half the inset
        // bounds, so the rounded rectangle draws as a circle.
        canvas.drawRoundRect(this.progressBounds, radius, radius, backgroundPaint);

        float percent = getProgress() * 1f / getMax() * 1f;
        // Progress 25 of 100 sweeps 90 degrees, ending at 3 o'clock; progress above max is not
        // capped, and a sweep of 360 or more draws the whole circle.
        canvas.drawArc(progressBounds, -90, percent * 360, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // Both sides take the smaller measured size, so a 200 by 120 slot gives a 120 by 120 view;
        // clearing progressBounds makes the next draw rebuild them for that size.
        measuredWidth = Math.min(measuredWidth, measuredHeight);
        measuredHeight = Math.min(measuredWidth, measuredHeight);

        setMeasuredDimension(measuredWidth, measuredHeight);

        radius = measuredWidth / 2;
        progressBounds = null;
    }

    public void setMax(int max) {
        if (max <= 0) {
            max = 100;
        }
        this.max = max;

        invalidate();
    }

    public void setProgress(int progress) {
        if (progress <= 0) progress = 0;
        this.progress = progress;

        invalidate();
    }
}
