/*
 * An image view whose measured height follows its width by a fixed width:height ratio, optionally
 * capped by a maximum height. Ratio and cap come from XML attributes in the constructor or from
 * the setters. onMeasure applies them after the normal measure. A zero ratio part turns the ratio
 * off, and a zero cap turns the cap off.
 */
package com.galvadex.audiofun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.tracking.StyleableAttrs;

public class FixedRatioImageView extends AppCompatImageView {
    /**
     * 宽度比例
     */
    public int ratioWidth;
    /**
     * 高度比例
     */
    public int ratioHeight;
    /**
     * 最大高度
     */
    public int maxHeight;

    public FixedRatioImageView(Context context) {
        this(context, null);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // These values stay 0 when there are no attrs, which leaves the ratio logic off.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.FixedRatioImageView);

            // styleable indices: 2 = width proportion, 1 = height proportion, 0 = max height
            ratioWidth = a.getInt(2, 0);
            ratioHeight = a.getInt(1, 0);
            maxHeight = a.getInt(0, 0);

            a.recycle();
        }
    }

    /**
     * The setters don't request a layout, so new values take effect at the next measure.
     */
    public void setProportionWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public void setProportionHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from the spec size rather than the measured width, so an UNSPECIFIED
        // spec can give 0.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        if (ratioWidth != 0 && ratioHeight != 0) {
            // Example: width 1080 at 16:9 gives 1080 / 16 * 9 = 607.5, truncated to 607.
            int height = (int) (width * 1.0 / ratioWidth * ratioHeight);

            // With maxHeight 500, the 607 above becomes 500 while the width stays 1080, so the
            // ratio is not kept when capped.
            if (maxHeight != 0 && height > maxHeight) {
                setMeasuredDimension(width, maxHeight);
                return;
            }

            setMeasuredDimension(width, height);
        }
    }

}
