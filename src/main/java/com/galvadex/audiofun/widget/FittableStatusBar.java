/*
 * A blank view whose height always equals the device status bar height, so layouts can reserve
 * that space. The height is looked up once and cached in a field. Later measures reuse it.
 */
package com.galvadex.audiofun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.util2.DensityUtil;

public class FittableStatusBar extends View {
    public int statusBarHeight;

    public FittableStatusBar(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive cached value skips the lookup on every later measure.
        if (statusBarHeight <= 0){
            statusBarHeight = DensityUtil.getStatusBarHeight(getContext()) ;
        }

        if(statusBarHeight <= 0) {
            // If the lookup gives nothing positive, it falls back to 25dp converted by
            // DensityUtil.dpToPx.
            statusBarHeight = DensityUtil.dpToPx(25.0F);
        }

        // The parent's width spec passes through unchanged, while the height is forced to exactly
        // statusBarHeight whatever the layout asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY));
    }

    public FittableStatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FittableStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public FittableStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
