package app.reader.chapter;

/**
 * Each inline comment labels the constant after it; reordering changes ordinal() values.
 */
public enum PageTurnMode {
    /*模拟翻页*/
    SIMULATION, /*覆盖翻页*/
    COVER, /*滑动翻页*/
    SLIDE, /*无动画*/
    NONE, /*滚动*/
    SCROLL,;
}
