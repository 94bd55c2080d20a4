/*
 * Keeps one shared floating mini-player view (cover, round progress bar, play/pause and close
 * buttons) that each controller instance attaches to its own container and removes again.
 * onResume2 registers the playback, progress and timer listeners with AudioServiceManager, and
 * those listeners then drive the icon, the spinning cover and the progress bar. showFloatView
 * attaches and refreshes the view, and hideFloatView detaches it and, for a movable view, saves
 * its dragged margins. The inflated view, the rotation animator and its saved play time are
 * static, so every instance shares them. container and inflater must be set before showFloatView
 * attaches anything, and activity is used only by the tap that opens the reading screen.
 */
package app.playback.floatview;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.galvadex.audiofun.AudioBookApp;
import com.galvadex.audiofun.R;
import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.ui.activity.AudioReadActivity;
import com.galvadex.audiofun.ui.audio.views.AudioViewGroup;
import com.galvadex.audiofun.ui.audio.views.roundimageview.RoundedImageView;
import com.galvadex.audiofun.widget.audio.RoundProgressBar;

import app.audio.model.AudioSource;
import app.audio.model.PlayInfo;
import app.audio.model.PlayerDependencies;
import app.book.db.ReadSettings;
import app.player.AudioServiceManager;
import app.player.PlaybackListener;
import app.player.ProgressListener;
import app.player.TimerListener;
import app.playback.floatview.callback.FloatViewAttachListener;
import app.playback.floatview.callback.FloatViewCallback;
import app.util2.AppLogger;

public class AudioFloatViewController implements FloatViewCallback {


    /**
     * Clickable body of the floating view. Its click opens the reading screen for the current
     * track, and the play button falls back to clicking it when no service is bound.
     */
    public View groupView;

    /**
     * Inflated once and reused by every controller, so the same view object moves between
     * containers; the child view fields below are looked up from it.
     */
    public static AudioViewGroup sharedView;
    /**
     * Fallback source for getCurrentTrack when the player has no track; the close button clears
     * it.
     */
    public Book book;
    public Activity activity;
    /**
     * True between a successful attach in showFloatView and the removal in hideFloatView; it
     * prevents adding the view twice and gates progress updates.
     */
    public boolean attached = false;
    /**
     * Set by onResume2; onAudioChanged and progress updates act only while it is true.
     */
    public boolean resumed = false;
    /**
     * Overlay shown over the view in night mode and hidden on detach.
     */
    public View nightView;
    public LayoutInflater inflater;
    public ViewGroup container;//添加悬浮窗的根布局

    /**
     * Position and behaviour settings. For a movable view, hideFloatView writes the last dragged
     * margins back into the settings object stored on the view.
     */
    final public FloatViewParams paramsConfig;
    /**
     * Optional hook that can veto an attach and is told once the view has been attached.
     */
    public FloatViewAttachListener floatCallback;

    //播放回调
    public PlayerDependencies playerCallback;
    public PlaybackListener.PlaybackListenerAdapter statusListener;
    public ProgressListener progressCallback;

    public TimerListener tickCallback;

    //ui
    public RoundProgressBar progressBar;
    public RoundedImageView coverImage;
    public ImageView playPauseButton;
    public ImageView closeButton;


    //动画
    public static ObjectAnimator rotateAnimator;
    /**
     * Rotation from 0 to 360 degrees, used when the shared animator is first built.
     */
    final public PropertyValuesHolder rotationHolder;

    final public LinearInterpolator interpolator;

    /**
     * Play time saved by stopRotation and reapplied by startRotation; static like the animator it
     * belongs to.
     */
    public static long rotatePosition;


    public AudioFloatViewController(FloatViewParams paramsConfig) {
        new Rect();
        // Player state listener registered in onResume2. Playing shows the pause icon and spins
        // the cover, and paused or preparing shows the play icon and stops it. A track change
        // re-shows the view while resumed, and destruction of the player hides it.
        statusListener = new PlaybackListener.PlaybackListenerAdapter() {
            @Override
            public void onPlaying() {
                if (playPauseButton != null) {

                    playPauseButton.setImageResource(R.drawable.icon_tst_suspend);
                }
                startRotation();
            }

            @Override
            public void onAudioChanged(PlayInfo info) {
                if (resumed) {
                    showFloatView();
                }
            }

            @Override
            public void onDestroyed() {
                hideFloatView();
            }

            @Override
            public void onPaused() {
                if (playPauseButton != null) {

                    playPauseButton.setImageResource(R.drawable.icon_tst_play);
                }
                stopRotation();
            }

            @Override
            public void onPreparing() {
                stopRotation();
                if (playPauseButton != null) {
                    playPauseButton.setImageResource(R.drawable.icon_tst_play);
                }
            }
        };

        // Moves the round bar only while the page is resumed and the view attached; progress
        // arrives as a percentage and every call is logged.
        progressCallback = new ProgressListener.ProgressListenerAdapter() {

            @Override
            public void onProgress(int progress, long position, long duration) {
                AppLogger.INSTANCE.info("AudioViewBindEngine", "onProgress-->progress=" + progress + ";position=" + position + ";duration=" + duration);

                if (resumed && attached) {
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                }
            }
        };
        this.paramsConfig = paramsConfig;
        rotationHolder = PropertyValuesHolder.ofFloat(View.ROTATION, 0, 360);
        interpolator = new LinearInterpolator();

        // Sleep timer listener that only logs ticks and completion.
        tickCallback = new TimerListener() {
            @Override
            public void onTick(AudioSource source, long millisUntilFinished) {
                AppLogger.INSTANCE.info("AudioViewBindEngine", "onTick--->millisUntilFinished=" + millisUntilFinished);

            }

            @Override
            public void onTimerFinished() {
                AppLogger.INSTANCE.info("AudioViewBindEngine", "onFinish");
            }
        };
    }


    /**
     * Inflates the shared view on first use only. With isInitViews true it also looks up the child
     * views into this instance's fields and installs the click handlers, which showFloatView needs
     * before it touches playPauseButton or coverImage.
     */
    public final AudioViewGroup inflateView(boolean isInitViews) {

        if (sharedView == null) {
            sharedView = (AudioViewGroup) inflater.inflate(R.layout.layout_audio_view, null, false);

        }
        if (isInitViews) {
            groupView = sharedView.findViewById(R.id.ll_audio_group);
            nightView = sharedView.findViewById(R.id.ll_audio_group_night);
            progressBar = sharedView.findViewById(R.id.progressBar);
            coverImage = sharedView.findViewById(R.id.iv_cover);
            playPauseButton = sharedView.findViewById(R.id.iv_play_pause);
            closeButton = sharedView.findViewById(R.id.iv_close);
            // With a bound service the button calls play(); without one it acts like a tap on the
            // body and opens the reading screen.
            playPauseButton.setOnClickListener(v -> {
                if (AudioServiceManager.isServiceBound()) {
                    AudioServiceManager.play();
                } else {
                    groupView.performClick();
                }
            });
            // With a bound service it stops the service, otherwise it detaches the view directly.
            // In both cases book is cleared, so getCurrentTrack no longer builds a track from it.
            closeButton.setOnClickListener(v -> {

                if (AudioServiceManager.isServiceBound()) {
                    AudioServiceManager.stopService();
                } else {
                    hideFloatView();
                }
                book = null;
            });
            groupView.setOnClickListener(v ->

            {
                // Needs both a track and an activity; with either missing the tap does nothing.
                PlayInfo info = getCurrentTrack();
                if (info != null && activity != null) {
                    AudioReadActivity.Companion.start(activity, info.getBookId(), "");
                }
            });
        }
        return sharedView;
    }

    /**
     * Returns the shared view without rebinding child views or listeners.
     */
    public AudioViewGroup getView() {
        return inflateView(false);
    }

    /**
     * 恢复页面后，更新UI
     */
    public void onResume2() {

        // Listeners are registered only when the float view is enabled, and the returned
        // dependencies are kept. The view is then shown whenever getCurrentTrack finds a track,
        // including one built from book.
        resumed = true;
        AppLogger.INSTANCE.debug("AudioViewBindEngine", "-- onResume() -- ");
        if (paramsConfig.enabled) {
            playerCallback = AudioServiceManager.register(statusListener, progressCallback, tickCallback);
        }
        if (getCurrentTrack() != null) {
            showFloatView();
        }
    }


    /**
     * Returns without doing anything when there is no container or the attach listener refuses.
     * The attach block runs only when not yet attached, but the cover, icon and rotation refresh
     * after it runs on every call.
     */
    public final void showFloatView() {
        if (container == null) {
            return;
        }
        if (floatCallback != null && !floatCallback.canAttach()) {
            return;
        }
        if (paramsConfig.enabled && !attached && inflater != null) {
            AudioViewGroup showView = inflateView(true);
            showView.setMoveAble(paramsConfig.moveable);
            showView.setAutoBack(paramsConfig.autoBack);

            ViewGroup.LayoutParams layoutParams = showView.getLayoutParams();
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                AppLogger.INSTANCE.debug("AudioViewBindEngine", "创建 audio layout params");
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

            // A fixed view always takes the configured margins. A movable view takes them only on
            // its first attach, when it has no settings object yet; later attaches keep the
            // margins left in its layout params, which hold the last dragged position.
            if (!paramsConfig.moveable) {

                marginLayoutParams.topMargin = paramsConfig.topMargin;
                marginLayoutParams.leftMargin = paramsConfig.leftMargin;


            } else {
                FloatViewParams params = showView.getParamsBuilder();
                if (params == null) {
                    marginLayoutParams.topMargin = paramsConfig.topMargin;
                    marginLayoutParams.leftMargin = paramsConfig.leftMargin;
                    // Storing the shared settings on the view is what lets hideFloatView copy the
                    // dragged margins back into paramsConfig.
                    showView.paramsBuilder = paramsConfig;
                }
            }

            AppLogger.INSTANCE.debug("AudioViewBindEngine", "audio flot view -> topMargin = " + marginLayoutParams.topMargin);

            // The shared view may still sit in another controller's container, and a view that has
            // a parent cannot be added again, so it is detached first.
            ViewParent parent = showView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(showView);
            }
            // Added hidden and made visible on the next message loop pass. At that point the
            // captured margins are reapplied if they changed in between and the view is still
            // attached.
            showView.setVisibility(View.GONE);
            final int leftMargin = marginLayoutParams.leftMargin;
            final int topMargin = marginLayoutParams.topMargin;
            container.addView(showView, marginLayoutParams);
            showView.post(new Runnable() {
                @Override
                public void run() {
                    getView().setVisibility(View.VISIBLE);
                    if (attached) {
                        ViewGroup.LayoutParams params = getView().getLayoutParams();
                        if (params instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;


                            if (leftMargin != marginLayoutParams.leftMargin || topMargin != marginLayoutParams.topMargin) {
                                marginLayoutParams.leftMargin = leftMargin;
                                marginLayoutParams.topMargin = topMargin;
                                getView().setLayoutParams(marginLayoutParams);
                            }
                        }
                    }
                }
            });

            // Night overlay follows the reading setting at each attach.
            if (nightView != null) {
                if (ReadSettings.getInstance().isNightMode()) {
                    nightView.setVisibility(View.VISIBLE);
                } else {
                    nightView.setVisibility(View.GONE);
                }
            }
            // Built once for the shared cover view: one full turn every 5000 ms, linear, repeating
            // without end.
            if (rotateAnimator == null) {

                rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(coverImage, rotationHolder);
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setInterpolator(interpolator);
                rotateAnimator.setDuration(5 * 1000);
            }

            // Marked attached before the listener hears of it.
            attached = true;
            if (floatCallback != null) {
                floatCallback.onAttached(showView);
            }
        }

        // Reloads the cover through Glide, with the default cover as placeholder and as the
        // fallback for a null URL.
        if (coverImage != null && getCurrentTrack() != null) {
            AudioBookApp app = AudioBookApp.getInstance();
            String album = getCurrentTrack().getCover();
            com.bumptech.glide.Glide.with(app).asBitmap().load(album).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.ic_book_default_cover)
                    .fallback(R.drawable.ic_book_default_cover).into(coverImage);
        }

        playPauseButton.setImageResource(AudioServiceManager.isPlaying() ? R.drawable.icon_tst_suspend : R.drawable.icon_tst_play);
        if (AudioServiceManager.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.icon_tst_suspend);
            startRotation();
        } else {
            playPauseButton.setImageResource(R.drawable.icon_tst_play);
            stopRotation();
        }
    }

    /**
     * Acts only while attached. For a movable view with a stored settings object, the current
     * margins are copied into it so the next showFloatView reuses the dragged position; the night
     * overlay is hidden along with the view.
     */
    public final void hideFloatView() {
        if (container == null) {
            return;
        }
        if (paramsConfig.enabled && attached && inflater != null) {
            AudioViewGroup showView = inflateView(false);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) showView.getLayoutParams();
            FloatViewParams config = showView.getParamsBuilder();
            if (config != null && paramsConfig.moveable) {
                config.topMargin = params.topMargin;
                config.leftMargin = params.leftMargin;
            }
            container.removeView(showView);
            if (nightView != null) {
                nightView.setVisibility(View.GONE);
            }
            attached = false;
        }
    }

    /**
     * Restarts only a stopped animator. rotatePosition is positive only after stopRotation saved a
     * play time, and that time is applied first; for example, 7500 ms saved on the 5000 ms cycle
     * places the cover half a turn (180 degrees) into its second turn.
     */
    public final void startRotation() {

        if (rotateAnimator != null && !rotateAnimator.isRunning()) {
            if (rotatePosition > 0) {
                rotateAnimator.setCurrentPlayTime(rotatePosition);
            }
            rotateAnimator.start();
        }
    }

    /**
     * Saves the elapsed play time before cancel, because cancel ends the run and the time would
     * otherwise be lost.
     */
    public final void stopRotation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotatePosition = rotateAnimator.getCurrentPlayTime();
            rotateAnimator.cancel();
        }
    }

    /**
     * Tries three sources in order: the manager's current media, then the bound service's current
     * track, then a PlayInfo built from book with its id, title as subtitle, cover URL and
     * chapter. Returns null when all three are empty.
     */
    public final PlayInfo getCurrentTrack() {
        PlayInfo info = AudioServiceManager.getCurrentMedia();
        if (info == null) {
            if (AudioServiceManager.isServiceBound()) {
                info = AudioServiceManager.service.getCurrentTrack();
            }
        }
        if (info == null && book != null) {
            PlayInfo.PlayInfoBuilder builder = new PlayInfo.PlayInfoBuilder();
            builder.bookId = book.getBookId();
            builder.subtitle = book.getTitle();
            builder.cover = book.getCoverUrl();
            builder.chapterId = book.getChapterId();
            info = builder.build();
        }
        return info;
    }
}
