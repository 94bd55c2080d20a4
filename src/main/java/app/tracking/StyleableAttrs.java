package app.tracking;

import com.galvadex.audiofun.R;

/**
 * The custom views' attribute sets (R.styleable), read by index.
 */
public final class StyleableAttrs {
    public static final int[] FixedRatioImageView = R.styleable.FixedRatioImageView;
    public static final int[] RoundCornerFrameLayout = R.styleable.RoundCornerFrameLayout;

    private StyleableAttrs() {
    }
}
