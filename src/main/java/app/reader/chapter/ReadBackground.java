package app.reader.chapter;

import androidx.annotation.ColorRes;

import com.galvadex.audiofun.R;

/**
 * Page backgrounds with their text colours. The ordinal is what "shared_read_bg" stores, so the
 * order is kept; NIGHT is used only by night mode and never stored.
 */
public enum ReadBackground {
    BG_0(R.color.read_font_1, R.color.read_bg_1),
    BG_1(R.color.read_font_2, R.color.read_bg_2),
    BG_2(R.color.read_font_3, R.color.read_bg_3),
    BG_3(R.color.read_font_4, R.color.read_bg_4),
    BG_4(R.color.read_font_5, R.color.read_bg_5),
    NIGHT(R.color.read_font_night, R.color.read_bg_night);

    public final int textColorRes;
    public final int bgColorRes;

    ReadBackground(@ColorRes int textColorRes, @ColorRes int bgColorRes) {
        this.textColorRes = textColorRes;
        this.bgColorRes = bgColorRes;
    }
}
