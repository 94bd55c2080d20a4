/*
 * Lets a RelativeLayout carry the checked state into its drawable state, so selectors on the
 * layout or on children that duplicate parent state can show checking. Changing the flag through
 * setChecked or toggle triggers refreshDrawableState. That call leads to onCreateDrawableState,
 * which appends state_checked while the flag is true.
 */
package com.galvadex.audiofun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    public boolean checked = false;

    public final static int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asking super for one extra slot leaves space for the merged checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * Only defers to RelativeLayout; no child lookup happens after inflation.
     */
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    public void setChecked(boolean checked) {
        // The refresh runs only when the value really changes.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
