/*
 * Converts dp and sp to pixels using system display metrics read once at class load. Also hides
 * the system bars for a full-screen window, and reads the status bar height by reflection on the
 * platform's internal dimension resources, returning 0 if that lookup fails.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenUtils {
    /**
     * Taken from Resources.getSystem() once, so later changes are not picked up.
     */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;
    public static final float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    public static float scale = 0.0F;

    public static int dpToPx(int paramInt) {
        // Adding 0.5 before the int cast rounds to nearest: at density 2.75, 10 dp gives 27.5 +
        // 0.5, cast to 28 px.
        return (int) (0.5F + density * paramInt);
    }

    public static int spToPx(int paramInt) {
        return (int) (paramInt * scaledDensity + 0.5F);
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    public static void setFullScreen(Window window) {
        // 隐藏statusBar
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏虚拟按键
        View decorView = window.getDecorView();
        // IMMERSIVE keeps the bars hidden until the user swipes from an edge, rather than showing
        // them again on the first touch.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Stays 0 if any reflective step throws, so callers get 0 rather than an exception.
        int barHeight = 0;
        try {
            Class<?> c;
            c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which getDimensionPixelSize turns into pixels for
            // this context.
            int temp = Integer.parseInt(field.get(obj).toString());
            barHeight = context.getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return barHeight;
    }
}
