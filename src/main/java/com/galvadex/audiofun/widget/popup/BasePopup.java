/*
 * Wraps a focusable, transparent PopupWindow that closes on touches outside it and when the anchor
 * view leaves its window. setOutsideTouchable sets the window's flag and installs or removes a
 * touch interceptor that dismisses on ACTION_OUTSIDE, returning this as the subclass type for
 * chaining. dismiss removes attachStateListener from the anchor in anchorViewRef, if one is still
 * held, clears the reference and closes the window.
 */
package com.galvadex.audiofun.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.core.common.widget.popup.PopupDismissListener;

import java.lang.ref.WeakReference;

/**
 * <p>支持 popup 显示，PopupWindow 的 dismiss 回调</p>
 */
public abstract class BasePopup<T extends BasePopup> {
    public final PopupWindow popupWindow;
    /**
     * Weak so the popup does not keep a view alive; it may be null or already cleared, and dismiss
     * checks both.
     */
    public WeakReference<View> anchorViewRef;
    public PopupWindow.OnDismissListener onDismissListener;
    public boolean outsideTouchable = true;//外部是否可以触发

    /**
     * The View attach to window listener. used to dismiss the shown popup window
     */
    public View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewDetachedFromWindow(View v) {
            // An anchor leaving its window closes the popup, and dismiss also detaches this
            // listener from it.
            dismiss();
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }
    };

    public BasePopup(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        // Runs with the field's initial true, so a new popup has the outside-touch interceptor
        // installed.
        setOutsideTouchable(outsideTouchable);
    }

    public void initView() {

    }

    /**
     * 设置外部是否可以触发
     *
     * @param outsideTouchable 是否外部可点击
     */
    public T setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        popupWindow.setOutsideTouchable(this.outsideTouchable);
        if (this.outsideTouchable)
            popupWindow.setTouchInterceptor(touchListener);
        else
            popupWindow.setTouchInterceptor(null);

        // Unchecked cast; each subclass must pass itself as T for chained calls to keep their
        // type.
        return (T) this;
    }

    //popupWindow 外部监听器
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                // Closes the window directly rather than through dismiss, so the anchor listener
                // and reference stay in place.
                popupWindow.dismiss();
                return true;
            }

            return false;
        }
    };

    public final void dismiss() {
        if (null != anchorViewRef) {
            View decorView = anchorViewRef.get();
            if (decorView != null) {
                decorView.removeOnAttachStateChangeListener(attachStateListener);
            }
        }
        anchorViewRef = null;
        popupWindow.dismiss();
    }
}
