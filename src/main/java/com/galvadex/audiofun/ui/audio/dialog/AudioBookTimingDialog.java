/*
 * Bottom-anchored dialog offering a list of AudioSource entries from TimingListAdapter. A tap
 * dismisses it and reports the chosen entry through TimingListener, and the toolbar dismisses it
 * and reports onClose.
 */
package com.galvadex.audiofun.ui.audio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvadex.audiofun.R;
import com.galvadex.audiofun.widget.WKLinearLayoutManager;

import app.ui.list.BaseListAdapter;
import app.audio.dialog.TimingListAdapter;
import app.audio.model.AudioSource;

public class AudioBookTimingDialog extends Dialog {
    public TimingListener listener;
    public View toolbar;

    public RecyclerView recyclerView;
    public BaseListAdapter<AudioSource> adapter;

    /**
     * Null until a row is tapped while a listener is set; it keeps the last such choice after the
     * dialog closes.
     */
    public AudioSource selectedTiming;

    public AudioBookTimingDialog(@NonNull Context context) {
        super(context, R.style.bottom_pop_dialog);
        setContentView(R.layout.dialog_audio_book_timing);

        toolbar = findViewById(R.id.audio_reader_timing_toolbar);
        this.recyclerView = findViewById(R.id.audio_reader_timing_recyclerView);
        recyclerView.setLayoutManager(new WKLinearLayoutManager(getContext()));
        adapter = new TimingListAdapter(AudioBookTimingDialog.this,
                getContext(), R.layout.item_dialog_audio_book_timing);
        recyclerView.setAdapter(adapter);

        adapter.itemClickListener = (v, position) -> {
            // The dialog is dismissed before the listener runs. selectedTiming is updated only
            // when a listener is set, so without one it keeps its previous value.
            dismiss();
            if (listener != null) {
                selectedTiming = adapter.items.get(position);
                listener.onTimingSelected(selectedTiming);
            }
        };

        // 关闭按钮
        toolbar.setOnClickListener(v -> {
            // There is no visibility check here, so onClose follows every toolbar click.
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Edits the window's current attributes and writes them back, so only width and
            // gravity change: full width, anchored at the bottom.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;// 横向铺满
            window.setGravity(Gravity.BOTTOM);// 位于底部
            getWindow().setAttributes(params);
        }
    }

    public interface TimingListener {
        /** 关闭回调 */
        void onClose();

        /** 选择单个计时器的回调 */
        void onTimingSelected(AudioSource timing);
    }

}
