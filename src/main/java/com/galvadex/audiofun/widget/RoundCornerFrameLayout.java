/*
 * Frame layout painted with a solid rounded-rectangle background whose color, radius and rounded
 * corners come from XML attributes. The constructor turns the corner flags into per-corner radii
 * once and builds a ShapeDrawable from them; the color setters only repaint that drawable, so
 * radius and corners stay as first built.
 */
package com.galvadex.audiofun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import app.tracking.StyleableAttrs;

public class RoundCornerFrameLayout extends FrameLayout {

    public ShapeDrawable background;
    public float cornerRadius;
    public int bgColor;
    /**
     * Bit set of CORNER_* values; defaults to all four corners.
     */
    public int cornerFlags;

    /**
     * Four x/y radius pairs in RoundRectShape order: top-left, top-right, bottom-right,
     * bottom-left.
     */
    public float[] cornerRadii = new float[8];

    public static final int CORNER_TOP_LEFT = 0x00000001;
    public static final int CORNER_TOP_RIGHT = 0x00000002;
    public static final int CORNER_BOTTOM_LEFT = 0x00000004;
    public static final int CORNER_BOTTOM_RIGHT = 0x00000008;



    public RoundCornerFrameLayout(Context context) {
        this(context, null);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, StyleableAttrs.RoundCornerFrameLayout);

        // attribute indices: 0 background color, 1 corner radius, 2 corner flags
        bgColor = typedArray.getColor(0, 0x00000000);
        cornerRadius = typedArray.getDimension(1, 0);
        cornerFlags = typedArray.getInt(2,
                CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT);

        typedArray.recycle();


        // A flagged corner gets the radius on both axes, any other corner stays square; flags 5
        // (top-left plus bottom-left) with radius 12 give 12,12,0,0,0,0,12,12.
        cornerRadii[0] = cornerRadii[1] = hasCornerFlag(CORNER_TOP_LEFT) ? cornerRadius : 0;
        cornerRadii[2] = cornerRadii[3] = hasCornerFlag(CORNER_TOP_RIGHT) ? cornerRadius : 0;
        cornerRadii[4] = cornerRadii[5] = hasCornerFlag(CORNER_BOTTOM_RIGHT) ? cornerRadius : 0;
        cornerRadii[6] = cornerRadii[7] = hasCornerFlag(CORNER_BOTTOM_LEFT) ? cornerRadius : 0;

        // Null inset and inner radii make the shape a solid filled rounded rectangle rather than a
        // frame.
        RoundRectShape r = new RoundRectShape(
                cornerRadii,
                null,
                null);

        background = new ShapeDrawable(r);
        background.getPaint().setColor(bgColor);
        background.getPaint().setStyle(Paint.Style.FILL);
        setBackground(background);
    }

    public final boolean hasCornerFlag(int flag) {
        // True only when every bit of flag is set.
        return (cornerFlags & flag) == flag;
    }

    public void setBgColor(@ColorInt int bgColor) {
        this.bgColor = bgColor;
        background.getPaint().setColor(bgColor);
        setBackground(background);
        invalidate();
    }

    public void setBgColorResource(@ColorRes int resId) {
        this.bgColor = getResources().getColor(resId);
        background.getPaint().setColor(bgColor);
        setBackground(background);
        invalidate();
    }
}
