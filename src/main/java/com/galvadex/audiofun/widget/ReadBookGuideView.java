/*
 * Runs a two-page reading guide that shows each page only until it is tapped, keeping completed
 * pages as two boolean flags in PrefsStore. The constructor inflates the layout and runs
 * setupGuide, which opens the first unseen page or hides the view, and installs one click handler
 * that moves from page 1 to page 2 to hidden. Page 1 sways a hand sideways in a looping
 * ObjectAnimator; page 2 bobs a second hand and pulses a wave, and GuideHandler can replay that
 * every 700 ms.
 */
package com.galvadex.audiofun.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvadex.audiofun.R;

import app.reader.scroll.GuideAnimatorListener;
import app.util2.DensityUtil;
import app.util2.PrefsStore;

import java.lang.ref.WeakReference;

public class ReadBookGuideView extends RelativeLayout {

    public Context context = null;

    public View firstGuide = null;
    public View secondGuide = null;
    public View handView = null;
    public View secondHandView = null;
    public View waveView = null;

    public boolean firstGuideShown = false;
    public boolean secondGuideShown = false;

    /**
     * Page on screen, 1 or 2; the click handler branches on it, so it has to change together with
     * which guide view is visible.
     */
    public int curGuidePage = 1;

    public ObjectAnimator guideAnimator;

    /**
     * Drives the page-2 replay loop; dismissing page 2 removes its pending message 1, which stops
     * the loop.
     */
    public Handler handler = new GuideHandler(this);

    public GuideClickListener clickListener;
    public GuideShowingListener showingListener;

    public void setOnGuideClickListener(GuideClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnGuideShowingListener(GuideShowingListener listener) {
        this.showingListener = listener;
    }

    public ReadBookGuideView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ReadBookGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ReadBookGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this view itself, so the child guide views never
        // receive touches and each tap reaches the click listener set in setupGuide.
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Opens the first page whose persisted flag is still false. When reached from the constructor
     * no listener can be set yet, so the showing callbacks fire only if this runs again after the
     * setters. The click listener is installed even when both pages were seen and the view is
     * hidden.
     */
    public void setupGuide() {
        firstGuideShown = PrefsStore.getPreference("isShowReadBookGuidFirst", false);
        secondGuideShown = PrefsStore.getPreference("isShowReadBookGuidSecond", false);

        if (!firstGuideShown) {
            curGuidePage = 1;
            secondGuide.setVisibility(View.GONE);
            firstGuide.setVisibility(View.VISIBLE);
            int distance = DensityUtil.dpToPx(getContext(), 15);
            // Sways the hand from -distance to +distance and back every 1600 ms; 1000 repeats keep
            // it going for roughly 1600 seconds unless a tap cancels it.
            guideAnimator = ObjectAnimator.ofFloat(handView,
                    View.TRANSLATION_X, -distance, distance, -distance).setDuration(1600);
            guideAnimator.setRepeatCount(1000);
            guideAnimator.start();
            if (showingListener != null) {
                showingListener.onFirstGuideShown();
            }

        } else if (!secondGuideShown) {
            curGuidePage = 2;
            showSecondGuide();

        } else {
            setVisibility(View.GONE);
        }
        // A tap on page 1 saves its flag first, so page 1 is skipped on the next setup even if
        // page 2 is never dismissed; a tap on page 2 saves its flag, stops the replay loop and
        // hides the view.
        setOnClickListener(v -> {
            if (curGuidePage == 1) {
                PrefsStore.putPreference("isShowReadBookGuidFirst", true);
                firstGuide.setVisibility(View.GONE);
                if (guideAnimator != null) {
                    guideAnimator.cancel();
                }

                showSecondGuide();

                curGuidePage = 2;
                if (clickListener != null) {
                    clickListener.onGuideClick(1);
                }

            } else if (curGuidePage == 2) {
                PrefsStore.putPreference("isShowReadBookGuidSecond", true);
                secondGuide.setVisibility(View.GONE);
                if (handler != null) {
                    handler.removeMessages(1);
                }
                setVisibility(View.GONE);
                if (clickListener != null) {
                    clickListener.onGuideClick(2);
                }

            }
        });
    }

    /**
     * Swaps the visible page and plays one 900 ms pass with a GuideAnimatorListener bound to this
     * view; curGuidePage is not changed here, so callers set it.
     */
    public final void showSecondGuide() {
        firstGuide.setVisibility(View.GONE);
        secondGuide.setVisibility(View.VISIBLE);

        if (showingListener != null) {
            showingListener.onSecondGuideShown();
        }
        playSecondGuideAnimation(900, new GuideAnimatorListener(this));
    }

    public int getCurGuidePage() {
        return curGuidePage;
    }

    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_readbook_guide, this);
        firstGuide = findViewById(R.id.first_guide);
        handView = findViewById(R.id.hand_iv);
        secondGuide = findViewById(R.id.second_guide);
        secondHandView = findViewById(R.id.sec_hand_iv);
        waveView = findViewById(R.id.wave_iv);

        setupGuide();
    }

    /**
     * The WeakReference keeps queued messages from holding the view alive; once the view is
     * collected, a message is dropped without re-posting, which ends the loop.
     */
    public static class GuideHandler extends Handler {
        public int tickCount = 0;
        public WeakReference<ReadBookGuideView> viewRef = null;

        public GuideHandler(ReadBookGuideView v) {
            viewRef = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReadBookGuideView view = viewRef.get();
            if (view == null) {
                return;
            }
            try {
                if (msg.what == 1) {
                    // Each tick re-posts itself 700 ms later, but every fourth tick plays nothing:
                    // ticks 1 to 3 animate, tick 4 rests, tick 5 animates again.
                    tickCount++;
                    if (tickCount % 4 != 0) {
                        startHandAnimation(view, 700, null);
                    }
                    sendEmptyMessageDelayed(1, 700);
                }

            } catch (Exception e) {
            }
        }
    }

    public static void startHandAnimation(ReadBookGuideView view, long duration,
                                          Animator.AnimatorListener listener) {
        view.playSecondGuideAnimation(duration, listener);
    }

    /**
     * Runs both animations together over the same duration: the hand rises 8 dp and returns while
     * the wave fades from 0.1 alpha to opaque and back. A new AnimatorSet is built on each call.
     */
    public final void playSecondGuideAnimation(long duration, Animator.AnimatorListener listener) {
        int distance = DensityUtil.dpToPx(getContext(), 8);
        // hand
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(secondHandView,
                View.TRANSLATION_Y, 0, -distance, 0).setDuration(duration);
        // wave
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(waveView,
                View.ALPHA, 0.1f, 1, 0.1f).setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        animatorSet.playTogether(animator1, animator2);
        animatorSet.cancel();
        animatorSet.start();
    }

    public interface GuideClickListener {
        void onGuideClick(int guideIndex);
    }

    public interface GuideShowingListener {
        void onFirstGuideShown();

        void onSecondGuideShown();
    }
}
