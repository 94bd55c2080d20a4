package app.reader.scroll;

import android.animation.Animator;

import com.galvadex.audiofun.widget.ReadBookGuideView;

/**
 * After the second guide's first hand animation, the guide's handler repeats it (message 1,
 * every 700 ms) until the guide is tapped away.
 */
public final class GuideAnimatorListener implements Animator.AnimatorListener {
    public final ReadBookGuideView view;

    public GuideAnimatorListener(ReadBookGuideView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.handler.sendEmptyMessageDelayed(1, 700);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
