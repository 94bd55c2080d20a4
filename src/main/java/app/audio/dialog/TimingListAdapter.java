/*
 * Binds one stop-timer option row in the timing dialog. The AudioSource type picks the label, and
 * the row whose id equals the dialog's selectedTiming is marked selected and drawn bold.
 */
package app.audio.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.galvadex.audiofun.R;
import com.galvadex.audiofun.ui.audio.dialog.AudioBookTimingDialog;

import app.audio.model.AudioSource;
import app.ui.list.BaseListAdapter;
import app.ui.list.CommonViewHolder;

public class TimingListAdapter extends BaseListAdapter {

    public final AudioBookTimingDialog dialog;

    public TimingListAdapter(AudioBookTimingDialog dialog, Context context, int layoutRes) {
        super(context, layoutRes);
        this.dialog = dialog;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindItem(CommonViewHolder holder, int position, Object item) {
        AudioSource timing = (AudioSource) item;
        TextView timingTv = holder.getView(R.id.item_dialog_audio_timing_name);
        // Types 0 and 1 use fixed strings, type 2 fills a minute count into a format string, and
        // any other type sets no text.
        int timingType = timing.type;
        if (timingType == 0) {
            timingTv.setText(R.string.audio_timing_audio_stop);
        } else if (timingType == 1) {
            timingTv.setText(R.string.audio_play_current_chapter_for_stop);
        } else if (timingType == 2) {
            // duration is divided by 1000 and then by 60, so 1,800,000 fills in 30.
            timingTv.setText(String.format(
                    dialog.getContext().getResources().getString(R.string.audio_minute_later_auto_for_stop),
                    timing.duration / 1000 / 60));
        }

        // Selection compares ids only. Both branches reset the selected state and the typeface, so
        // a recycled row never keeps an earlier highlight.
        if (dialog.selectedTiming != null
                && dialog.selectedTiming.id == timing.id) {
            timingTv.setSelected(true);
            timingTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            timingTv.setSelected(false);
            timingTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

}
