/*
 * Seek bar that draws the elapsed and total time, as "position / duration", centered on its thumb.
 * The public position and duration fields hold milliseconds and are read on each draw; nothing
 * here redraws when they change.
 */
package com.galvadex.audiofun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.galvadex.audiofun.R;

import app.util2.DensityUtil;

public class TextSeekBar extends AppCompatSeekBar {
    public TextPaint textPaint;
    public Rect textBounds = new Rect();
    public long position;
    public long duration;
    public StringBuffer timeBuffer = new StringBuffer();


    public TextSeekBar(Context context) {
        this(context, null);
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.gray_66));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dpToPx(getContext(), 10));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = formatTime(position) + " / " + formatTime(duration);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Drawable thumbDrawable = getThumb();
        int thumbWidth = thumbDrawable.getIntrinsicWidth();
        int thumbHeight = thumbDrawable.getIntrinsicHeight();
        int textHeight = textBounds.height();
        // Thumb bounds are relative to the padded area, so padding is added back; x is the thumb
        // center, and the baseline sits half of thumb plus text height below the thumb top, e.g.
        // 26 px for heights 40 and 12.
        canvas.drawText(text, (thumbDrawable.getBounds().left + getPaddingLeft()) + thumbWidth / 2,
                (thumbDrawable.getBounds().top + getPaddingTop()) + (thumbHeight + textHeight) / 2, textPaint);
    }

    /**
     * Turns milliseconds into mm:ss, or h:mm:ss from one hour up, showing negatives as zero: 65000
     * gives "01:05" and 3725000 gives "1:02:05".
     */
    public final String formatTime(long time) {
        if (time < 0) {
            time = 0;
        }
        time /= 1000;
        long h = time / 3600;
        long m = time % 3600 / 60;
        long s = time % 60;
        timeBuffer.delete(0, timeBuffer.length());
        timeBuffer.append(h == 0 ? "" : (h + ":")).append(m >= 10 ? m : ("0" + m)).append(":")
                .append(s >= 10 ? s : ("0" + s));

        return timeBuffer.toString();
    }
}
