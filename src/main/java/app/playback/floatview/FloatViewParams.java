package app.playback.floatview;

/**
 * Position and behaviour flags for the floating player. For moveable views the margins are written
 * back on hide.
 */
public class FloatViewParams {
    public int topMargin;//top margin
    public int leftMargin;//left margin
    public boolean enabled = true;//是否开启悬浮窗功能
    public boolean autoBack = true;//移动到边缘再回弹
    public boolean moveable = true;//悬浮窗是否可以移动
}
