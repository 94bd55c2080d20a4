package com.galvadex.audiofun.widget.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * A five-star rating bar in half-star steps. setStar shows a score; setOnTouched(false) makes the
 * bar display only, so touches do not change it.
 */
public class CustomRatingBar extends AppCompatRatingBar {

    private boolean touchable = true;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.ratingBarStyleSmall);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNumStars(5);
        setStepSize(0.5f);
    }

    public void setOnTouched(boolean touched) {
        this.touchable = touched;
        setIsIndicator(!touched);
    }

    public void setStar(float star) {
        setRating(star);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
