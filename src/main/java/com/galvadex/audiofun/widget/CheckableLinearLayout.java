/*
 * Lets a LinearLayout carry the checked state into its drawable state, so state-list backgrounds
 * can react to checking. setChecked and toggle change the flag and trigger a drawable-state
 * refresh. That refresh calls onCreateDrawableState, which adds state_checked while checked.
 */
package com.galvadex.audiofun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    public boolean checked = false;

    public final static int[] checkedStateSet = {
            android.R.attr.state_checked
    };

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    public void setChecked(boolean checked) {
        // Setting the same value does nothing, which avoids needless drawable refreshes.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

}
