/*
 * Loads a book's chapters, splits each chapter's text into pages and draws the current page,
 * together with a header, a footer and either a chapter-end comment view or a pay panel. The
 * constructor reads the saved reading settings and the saved chapter, and onSizeChanged sets the
 * content area that parseChapter lays text into. reload runs loadChapter, which runs parseChapter
 * to fill curPages, and it also queues preloadNext on a single-thread executor to fill nextPages.
 * next, prev and cancelPage move curPage and rotate prevPages, curPages and nextPages. drawPage
 * records button and comment rectangles that triggerAction later hit-tests, so a tap is only
 * matched against the page that was last drawn.
 */
package app.reader.chapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galvadex.audiofun.AudioBookApp;
import com.galvadex.audiofun.R;
import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.data.model.Chapter;
import com.galvadex.audiofun.data.model.CommentPost;
import com.galvadex.audiofun.data.model.User;
import com.galvadex.audiofun.widget.ChapterEndCustomView;
import com.galvadex.audiofun.widget.page.TxtPageView;

import app.book.db.ReadSettings;
import app.util2.AppPreferences;
import app.util2.CommentCache;
import app.util2.ChapterFileUtils;
import app.util2.Md5Utils;
import app.util2.ScreenUtils;
import app.util2.TeaCipher;
import app.util2.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 页面加载器
 */
public abstract class PageLoader {

    /**
     * Callbacks fired by the loader: onStatusChanged on every full drawPage, onChapterIndexChanged
     * and onChapterCountChanged from notifyPageChanged, and onPageSelected from getPage and
     * getLastPage. The buy callbacks are fired from drawPage each time the pay panel is drawn, not
     * on a tap. Tap callbacks come from triggerAction.
     */
    public interface PageListener {
        void onLoadStart();

        /**
         * Receives one of the STATUS_ constants each time drawPage redraws the page body, but not
         * on a header-only update.
         */
        void onStatusChanged(int status);

        // 当前章节的页数
        void onChapterCountChanged(int count);

        // 当前页码
        void onPageSelected(int pos);

        /**
         * In this class it is fired by triggerAction when a tap falls inside headRect, which is
         * the head area reported by the chapter-end view.
         */
        void onLoadEnd();

        /**
         * Fired through notifyPageChanged after a chapter's pages are parsed or swapped in from
         * the neighbour caches.
         */
        void onChapterIndexChanged(int pos);

        // 加载章节列表
        void onChaptersLoaded(List<ChapterItem> chapters);

        /**
         * Fired by triggerAction for taps inside commentRect, the add-comment area that the
         * chapter-end view reports.
         */
        void onPageRetry();

        void onPageRefresh();

        // 更新目录
        void onChaptersUpdated(List<ChapterItem> chapters);

        // 整本购买
        void onWholeBookBuyClick();

        // 购买VIP
        void onVipBuyClick();

        // 批量购买
        void onBulkBuyClick();

        // 单章购买
        void onChapterBuyClick();

        // 评论回调
        void onCommentFetched(CommentPost comment);

        /**
         * Fired when a tap hits a comment's like icon; onCommentFetched gets the taps on the rest
         * of that comment's row.
         */
        void onCommentPosted(CommentPost comment);
    }

    /**
     * Only triggerAction calls these methods, and only while the current chapter is one that
     * drawPage shows with the pay panel. Each call passes the current chapter.
     */
    public interface ChapterListener {
        void onChapterShow(ChapterItem chapter);

        void onChapterBuy(ChapterItem book);

        void onChapterDownload(ChapterItem download);

        void onChapterDownloadFinish(ChapterItem chapter);
    }

    private static final String TAG = "PageLoader";
    /**
     * Passed to TeaCipher in parseChapter to turn a cached chapter file's bytes into text.
     */
    private static final String DECRYPT_SECRET_KEY_STRING = "YOUR_CHAPTER_DECRYPT_KEY";

    // 当前页面的状态
    public static final int STATUS_LOADING = 1;
    /**
     * In this class status is assigned by loadChapter (READY, EMPTY, LOADING, LOADING_FAIL), by
     * reload (LOADING, CATEGORY_EMPTY) and by canTurnPage. ERROR and PAGINATE are only tested
     * here, by drawPage and canTurnPage.
     */
    public static final int STATUS_READY = 2;
    public static final int STATUS_LOADING_FAIL = 3;
    public static final int STATUS_EMPTY = 4;
    public static final int STATUS_PAGINATE = 5;
    public static final int STATUS_ERROR = 6;

    // 分类为空的时候
    public static final int STATUS_CATEGORY_EMPTY = 7;

    /**
     * Compared with buyMode in drawPage. With value 0 the pay panel shows the single-chapter and
     * bulk buttons; any other value shows one wide button in wholeRect.
     */
    public static final int PRICE_TYPE_FREE = 0;

    // 书籍对象
    public Book book;
    // 页面视图
    public TxtPageView pageView;

    // 当前状态
    public int status = STATUS_LOADING;
    /**
     * Cleared by the first reload. Until then onSizeChanged only refreshes the view and does not
     * start loading.
     */
    public boolean pendingLoad = true;
    /**
     * Set outside this class. While it is false, reload shows the loading status, canTurnPage
     * refuses every turn, saveRecord does nothing and the header title is not drawn.
     */
    public boolean bookOpened = false;
    /**
     * The saved page is applied once, on the first reload that finds the chapter's pages. After
     * that, reload starts at page 0, and onSizeChanged repaginates while keeping the current page
     * index instead of reloading.
     */
    public boolean positionRestored = false;

    // 监听器
    public PageListener listener;
    public ChapterListener chapterListener;

    /**
     * A vertical shift added to the header baseline and to the body's top in page modes.
     * parseChapter subtracts it from the height available on each page.
     */
    public int contentOffset = 0;
    /**
     * 0 (PRICE_TYPE_FREE) gives the single-chapter plus bulk buttons, 1 the whole-book button and
     * 2 the VIP button. triggerAction reads the same values to choose the listener call for
     * wholeRect.
     */
    public int buyMode = 0;

    /**
     * When it is 1, no chapter is treated as a pay chapter: drawPage never draws the pay panel,
     * parseChapter lays out the full chapter and triggerAction ignores the buy buttons.
     */
    public int lockMode = 0;

    /**
     * Volatile because the preload task reads it on the executor thread to decide whether its
     * result still belongs in nextPages, while page turns change it on the calling thread.
     */
    public volatile int chapterIndex = 0;
    /**
     * Holds the index that was current before the last nextChapter or prevChapter call.
     */
    public int lastChapterIndex = 0;

    // 上下文
    public Context context;
    /**
     * The whole view size, set by onSizeChanged. contentWidth and contentHeight are these values
     * minus twice paddingH and twice paddingV.
     */
    public int pageWidth;
    public int pageHeight;
    // 内容的宽高
    public int contentWidth;
    public int contentHeight;
    // 间距
    public int paddingH;
    public int paddingV;
    /**
     * lineGap, paraGap, titleLineHeight and titleGap are extra space beyond the font size, derived
     * in applyTextSize. For example, a textSize of 54 px gives a lineGap of 27 and a paraGap of
     * 108.
     */
    public int lineGap;
    public int paraGap;
    /**
     * Twice titleSize. It is reserved once above the title in both parseChapter and drawPage.
     */
    public int titleLineHeight;
    public int titleGap;
    // 字体的颜色
    public int bgColor;
    public int textColor;
    // 标题的大小
    public int titleSize;
    // 字体的大小
    public int textSize;
    // 夜间模式
    public boolean nightMode;

    // 正文绘制的
    public List<ChapterItem> chapters;
    /**
     * A null entry in these three lists means the chapter has not been parsed or could not be.
     * nextChapter and prevChapter rotate the lists so that a neighbour that was already parsed is
     * not parsed again.
     */
    public List<ChapterEndInfo> curPages;// 当前章节的所有页面
    public List<ChapterEndInfo> prevPages;// 上一个章节的所有页面
    public List<ChapterEndInfo> nextPages;// 下一个章节的所有页面
    /**
     * The page being shown. Its pageType is its 0-based index in curPages, and the footer,
     * saveRecord and page turns all rely on that index.
     */
    public ChapterEndInfo curPage;
    /**
     * The page chosen from the saved reading position on the first successful reload.
     */
    public ChapterEndInfo initPage;
    // 线程池
    public ExecutorService executor;
    // 预加载任务
    public Map<Integer, Future> loadTasks;
    /**
     * Draws the header title, the footer page count and the clock at 12 sp. setTheme recolours it.
     */
    public Paint infoPaint;// 章节名和页码
    public TextPaint textPaint;// 正文画笔
    public Paint titlePaint;// 标题画笔
    /**
     * Only drawn in the footer-only redraw of drawPage, where it clears the area of the clock and
     * battery.
     */
    public Paint bgPaint;
    /**
     * Coloured white or black by setNightMode, independently of the theme colours.
     */
    public Paint batteryPaint;
    public TextPaint buyPaint;

    /**
     * Decoded from resources the first time a pay panel needs them, then reused for later draws.
     */
    public Bitmap buyChapterIcon = null;
    public Bitmap bulkBuyIcon = null;
    public Bitmap vipIcon = null;

    // 翻页模式
    public PageTurnMode pageMode;
    // 当前书籍背景
    public ReadBackground theme;

    /**
     * The ReadSettings singleton. Its prefs store the text size, the night mode flag and the
     * background ordinal.
     */
    public ReadSettings manager;

    // 电池的电量
    public int batteryLevel;
    // 钱包的金额
    public int coinBalance;

    /**
     * iconPaint draws the button icons; strokePaint draws the 1 dp orange outline of the buy
     * buttons.
     */
    public Paint iconPaint, strokePaint;

    /**
     * The three buy rectangles are placed by onSizeChanged. headRect and commentRect are rewritten
     * on each full drawPage. triggerAction hit-tests all five.
     */
    public RectF chapterRect = new RectF();// 本章购买区域
    public RectF bulkRect = new RectF();// 批量购买区域
    public RectF wholeRect = new RectF();// 整本购买区域
    public RectF tmpRect = new RectF();
    public RectF headRect = new RectF();
    public RectF commentRect = new RectF();

    /**
     * These flags are set when the pay panel is drawn and cleared only when a pay panel is drawn
     * again. For that reason triggerAction also checks that the current chapter is a pay chapter
     * before using the buy rectangles.
     */
    public boolean bulkBtnDrawn = false;
    public boolean chapterBtnDrawn = false;
    public boolean vipBtnDrawn = false;
    public boolean headerDrawn = false;

    /**
     * The steps run in order: settings are read, the text size is taken from prefs (default 18 sp)
     * and the paints are built. setNightMode comes after the paints exist because it recolours
     * them through setTheme and refreshes the page view.
     */
    public PageLoader(TxtPageView pageView, Book book) {
        this.pageView = pageView;
        context = pageView.getContext();
        this.book = book;
        // Starts empty, so getCurChapter returns null and drawPage skips the header until the list
        // is filled.
        chapters = new ArrayList<>(1);

        manager = ReadSettings.getInstance();

        // 初始化起始参数
        pageMode = manager.getReadMode();
        theme = manager.getReadBackground();
        // 绘制参数初始化
        paddingH = ScreenUtils.dpToPx(15);
        paddingV = ScreenUtils.dpToPx(28);
        AppPreferences preferences = manager.prefs;
        // Must run before the paints are created, because textPaint and titlePaint read textSize
        // and titleSize.
        applyTextSize(preferences.preferences.getInt("shared_read_text_size", ScreenUtils.spToPx(18)));
        // 初始化线程池
        executor = Executors.newSingleThreadExecutor();
        loadTasks = new Hashtable<>(1);

        // 初始化画笔
        infoPaint = new Paint();// 章节名和页码
        infoPaint.setColor(textColor);
        infoPaint.setTextAlign(Paint.Align.LEFT);
        infoPaint.setTextSize(ScreenUtils.spToPx(12));

        infoPaint.setAntiAlias(true);
        infoPaint.setSubpixelText(true);

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        titlePaint = new TextPaint();
        titlePaint.setColor(textColor);
        titlePaint.setTextSize(titleSize);
        titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setAntiAlias(true);
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);

        batteryPaint = new Paint();
        batteryPaint.setAntiAlias(true);
        batteryPaint.setDither(true);

        buyPaint = new TextPaint();
        buyPaint.setAntiAlias(true);
        buyPaint.setColor(Color.parseColor("#EC7226"));
        buyPaint.setTextSize(ScreenUtils.spToPx(14));

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ScreenUtils.dpToPx(1));
        strokePaint.setColor(Color.parseColor("#EC6D1F"));

        setNightMode(manager.isNightMode());

        pageView.setPageMode(pageMode);
        // Runs after setNightMode, so the view receives the colour of the active theme or of the
        // night theme.
        pageView.setBgColor(bgColor);// 设置当前的颜色到page
        // 获取当前的章节
        chapterIndex = book.getChapterIndex();
        if (chapterIndex == 0) {
            String bookChapterId = book.getChapterId();
            if (!TextUtils.isEmpty(bookChapterId)) {
                List<Chapter> bookChapters = book.getBookChapters();
                if (bookChapters != null && !bookChapters.isEmpty()) {
                    // 根据章节ID查找位置
                    int count = bookChapters.size();
                    for (int index = 0; index < count; ++index) {
                        if (bookChapterId.equals(bookChapters.get(index).getId())) {
                            chapterIndex = index;
                            break;
                        }
                    }
                }
            }
        }
        Log.i(TAG, "mCurChapterPos->" + chapterIndex);
        // Both indexes start equal, so nothing counts as a chapter change before the first turn.
        lastChapterIndex = chapterIndex;
        Log.i(TAG, "mLastChapterPos->" + lastChapterIndex);
    }

    /************************************** 抽象方法 ****************************************/

    public abstract void refreshPage(boolean resetPos, boolean sizeChanged);

    /**
     * When it returns false, parseChapter returns null, which loadChapter shows as loading, and
     * preloadNext skips the chapter.
     */
    public abstract boolean isChapterAvailable(ChapterItem chapter);

    /**
     * Returns null for an empty list or for an index past its end, and never throws for those
     * cases.
     */
    public ChapterItem getCurChapter() {
        if (chapters == null || chapters.isEmpty()) return null;
        if (chapters.size() > chapterIndex) {
            return chapters.get(chapterIndex);
        }
        return null;
    }

    /************************************** public method ****************************************/

    public void drawPage(Bitmap bitmap, boolean isUpdateInfo) {
        // The header and footer go on the view's background bitmap and the body goes on the bitmap
        // passed in. With isUpdateInfo true, only the clock and battery area of the footer is
        // redrawn and the body is left alone.
        final Bitmap bgBitmap = pageView.getBgBitmap();
        final Canvas canvas = new Canvas(bgBitmap);
        final int top = ScreenUtils.dpToPx(3);
        if (!isUpdateInfo) {
            canvas.drawColor(bgColor);

            if (!chapters.isEmpty()) {
                // 画页眉
                float baseLine = contentOffset + top - infoPaint.getFontMetrics().top;
                switch (status) {
                    case STATUS_READY:
                        canvas.drawText(curPage.text, paddingH, baseLine, infoPaint);
                        break;
                    default:
                        // When the status is not READY there is no page title, so the chapter
                        // title is read from the chapter list instead.
                        if (bookOpened) {
                            canvas.drawText(chapters.get(chapterIndex).title,
                                    paddingH, baseLine, infoPaint);
                        }
                }
                // 画页脚
                baseLine = pageHeight - infoPaint.getFontMetrics().bottom - top;
                // pageType + 1 is added as a number before the string join. For example, pageType
                // 4 in a 12-page chapter shows "5/12".
                if (status == STATUS_READY) {
                    String pagePercent = curPage.pageType + 1 + "/" + curPages.size();
                    canvas.drawText(pagePercent, paddingH, baseLine, infoPaint);
                }
            }
        } else {
            // Clears from the horizontal middle to the right edge and from 2 dp below the content
            // area to the page bottom, which is where the clock and battery are redrawn.
            bgPaint.setColor(bgColor);
            canvas.drawRect(pageWidth >> 1, pageHeight - paddingV + ScreenUtils.dpToPx(2),
                    pageWidth, pageHeight, bgPaint);
        }

        // 画电池 薄的一层外框
        int rightMargin = ScreenUtils.dpToPx(2);
        // The battery body is as wide as three 'x' glyphs and as tall as the info text size. Its
        // terminal is a 2 dp strip at the right, centred vertically against the 6 dp box height.
        int boxWidth = (int) infoPaint.measureText("xxx");
        final int batHeight = (int) infoPaint.getTextSize();//与字体高度相等

        int right = pageWidth - paddingH;
        int bottom = pageHeight - top;
        // 电量框的高度
        int boxBodyHeight = ScreenUtils.dpToPx(6);
        int headTop = bottom - (batHeight + boxBodyHeight) / 2;
        Rect rect = new Rect(right - rightMargin, headTop,
                right, boxBodyHeight + headTop - rightMargin);
        batteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, batteryPaint);

        // 画电池 厚的一层框
        rect = new Rect(right - rightMargin - boxWidth, bottom - batHeight,
                right - rightMargin, bottom - rightMargin);
        batteryPaint.setStyle(Paint.Style.STROKE);
        batteryPaint.setStrokeWidth(1);
        canvas.drawRect(rect, batteryPaint);

        // 画电池
        float power = batteryLevel / 100.0f * (rect.width() - 2 - 1);
        // The fill covers batteryLevel percent of the body width minus 3 px and starts 2 px inside
        // the frame. For example, level 50 in a 40 px body fills 18.5 px.
        float powerLeft = rect.left + 1 + 1;
        RectF powerRect = new RectF(powerLeft, rect.top + 1 + 1, power + powerLeft, rect.bottom - 1 - 1);
        batteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(powerRect, batteryPaint);

        // 画时间
        float timeTop = pageHeight - infoPaint.getFontMetrics().bottom - top;
        long time = System.currentTimeMillis();
        java.util.Date date = new java.util.Date(time);
        java.text.DateFormat format = new java.text.SimpleDateFormat("HH:mm");
        String timeStr = format.format(date);
        // Right-aligns the HH:mm clock 4 dp to the left of the battery body, on the same baseline
        // as the page count.
        float timeWidth = rect.left - infoPaint.measureText(timeStr) - ScreenUtils.dpToPx(4);
        canvas.drawText(timeStr, timeWidth, timeTop, infoPaint);

        headerDrawn = false;
        // 非仅更新页眉页脚时绘制正文
        if (!isUpdateInfo) {
            // Fired only on full redraws, so footer-only updates do not report the status again.
            if (listener != null) listener.onStatusChanged(status);
            // Cleared first so that taps reach the head and comment areas only when this draw lays
            // out a chapter-end view.
            headRect.set(0, 0, 0, 0);
            commentRect.set(0, 0, 0, 0);
            final Canvas cacheCanvas = new Canvas(bitmap);
            // 绘制背景
            if (pageMode == PageTurnMode.SCROLL) {
                cacheCanvas.drawColor(bgColor);
            }
            // 绘制正文
            switch (status) {
                case STATUS_READY: {
                    float top3;
                    // In scroll mode the body starts at the top of the bitmap. Page modes start
                    // below paddingV plus contentOffset. Both subtract fontMetrics.top to get the
                    // first baseline.
                    if (pageMode == PageTurnMode.SCROLL) {
                        top3 = -textPaint.getFontMetrics().top;
                    } else {
                        top3 = paddingV - textPaint.getFontMetrics().top + contentOffset;
                    }

                    // The gaps from applyTextSize exclude the glyph height, so it is added here.
                    // For example, a textSize of 54 gives a line step of 81 and a paragraph step
                    // of 162.
                    int fontGap = lineGap + (int) textPaint.getTextSize();
                    int paraGap_ = paraGap + (int) textPaint.getTextSize();
                    int titleGap_ = titleGap + (int) titlePaint.getTextSize();
                    int titleEndHeight = titleLineHeight + (int) textPaint.getTextSize();

                    // 绘制标题
                    for (int i = 0; i < curPage.index; ++i) {
                        String line = curPage.tags.get(i);
                        if (i == 0) {
                            top3 += titleLineHeight;
                        }
                        cacheCanvas.drawText(line, (int) (pageWidth - titlePaint.measureText(line)) / 2, top3, titlePaint);
                        top3 += i == curPage.index - 1 ? titleEndHeight : titleGap_;
                    }
                    // 绘制正文
                    for (int i = curPage.index; i < curPage.tags.size(); ++i) {
                        String line = curPage.tags.get(i);
                        cacheCanvas.drawText(line, paddingH, top3, textPaint);
                        // parseChapter appends "\n" to every paragraph, so a line that ends with
                        // it is the last line of its paragraph and gets the larger step.
                        top3 += line.endsWith("\n") ? paraGap_ : fontGap;
                    }

                    // The flag ends up true only when lockMode is not 1 and the chapter is both
                    // isAvailable and isExpired: a true isAvailable yields isExpired, and a false
                    // one yields false. A true flag selects the pay panel, under the same rule
                    // parseChapter uses for its half page.
                    boolean chapterAvailable = false;
                    if (lockMode != 1) {
                        if (chapterIndex < chapters.size()) {
                            ChapterItem item = chapters.get(chapterIndex);
                            if (item != null) {
                                if (item.isAvailable()) {
                                    chapterAvailable = item.isExpired();
                                } else {
                                    chapterAvailable = item.isAvailable();
                                }
                            }
                        }
                    }

                    if (!chapterAvailable) {
                        // The chapter's last page ends with its comments, as the page turns keep them in CommentCache.
                        if (curPage.pageType + 1 == curPages.size()) {
                            // The view is created once per page object and kept on it. Its data is
                            // looked up in CommentCache by chapterId on each draw of the last
                            // page.
                            if (curPage.endView == null) curPage.endView = new ChapterEndCustomView(context);
                            curPage.endView.setData(CommentCache.Companion.getINSTANCE().getCache().get(chapters.get(chapterIndex).chapterId));
                            // Measured at exactly the page width with an unbounded height, so its
                            // height follows its content.
                            curPage.endView.measure(View.MeasureSpec.makeMeasureSpec(pageWidth, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        }
                        if (curPage.endView != null) {
                            // On a page with no lines, the view is placed at the top of the
                            // content area instead of after the title spacing.
                            if (curPage.index == 0 && curPage.tags.size() == 0) {
                                top3 = paddingV + contentOffset;
                            }
                            ChapterEndCustomView endView = curPage.endView;
                            // The recorded offset lets collectVisibleRects return rectangles in
                            // page coordinates, which is what headRect, commentRect and
                            // triggerAction expect.
                            endView.layout(0, (int) top3, endView.getMeasuredWidth(), (int) top3 + endView.getMeasuredHeight());
                            endView.setOffset(new Point(0, (int) top3));
                            endView.collectVisibleRects(endView.getOffset());
                            Rect rect1 = endView.getHeadLocation();
                            headRect.set(rect1.left, rect1.top, rect1.right, rect1.bottom);
                            Rect rect2 = endView.getAddCommentLocation();
                            commentRect.set(rect2.left, rect2.top, rect2.right, rect2.bottom);
                            // save, translate and restore draw the view at top3 without shifting
                            // anything drawn later on this canvas.
                            cacheCanvas.save();
                            cacheCanvas.translate(0, top3);
                            endView.draw(cacheCanvas);
                            cacheCanvas.restore();
                        }
                    } else {
                        // The listener calls below run on every draw of this panel, not only when
                        // a button is tapped.
                        if (buyMode == PRICE_TYPE_FREE) {
                            bulkBtnDrawn = false;
                            chapterBtnDrawn = false;
                            vipBtnDrawn = false;
                            headerDrawn = false;
                            int radius = ScreenUtils.dpToPx(24);
                            cacheCanvas.drawRoundRect(bulkRect, radius, radius, strokePaint);
                            chapterBtnDrawn = true;
                            cacheCanvas.drawRoundRect(chapterRect, radius, radius, strokePaint);
                            bulkBtnDrawn = true;
                            if (bulkBuyIcon == null) {
                                bulkBuyIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_buy_chapters);
                            }
                            drawBuyButton(context.getString(R.string.bulk_purchase), bulkRect, bulkBuyIcon, cacheCanvas);
                            if (buyChapterIcon == null) {
                                buyChapterIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_buy_chapter);
                            }
                            drawBuyButton(context.getString(R.string.buy_current_chapter), chapterRect, buyChapterIcon, cacheCanvas);
                            if (listener != null) {
                                listener.onBulkBuyClick();
                                listener.onChapterBuyClick();
                            }
                            // A faint divider sits 38 dp above chapterRect, and the balance line
                            // sits 6 dp above the divider. The label is drawn at 12 sp, the amount
                            // in bold at 16 sp, then the coin word at 12 sp, each starting where
                            // the measured width of the previous part ends.
                            float dashy = chapterRect.top - ScreenUtils.dpToPx(38);
                            buyPaint.setColor(Color.parseColor("#1A000000"));
                            cacheCanvas.drawLine(bulkRect.left, dashy, bulkRect.right, dashy, buyPaint);
                            buyPaint.setColor(Color.parseColor("#EC7226"));
                            buyPaint.setTextSize(ScreenUtils.spToPx(12));
                            String balance = context.getString(R.string.balance) + ": ";
                            float baseliney = dashy - buyPaint.getFontMetrics().bottom - ScreenUtils.dpToPx(6);
                            cacheCanvas.drawText(balance, bulkRect.left, baseliney, buyPaint);
                            float balanceBase = bulkRect.left + buyPaint.measureText(balance);
                            String coin = "" + coinBalance;
                            buyPaint.setFakeBoldText(true);
                            buyPaint.setTextSize(ScreenUtils.spToPx(16));
                            cacheCanvas.drawText(coin, balanceBase, baseliney, buyPaint);
                            float coinBase = balanceBase + buyPaint.measureText(coin);
                            // Resetting bold, size and colour leaves buyPaint at 12 sp, not bold
                            // and orange for the next text drawn with it.
                            buyPaint.setFakeBoldText(false);
                            buyPaint.setTextSize(ScreenUtils.spToPx(12));
                            buyPaint.setColor(Color.parseColor("#EC7226"));
                            cacheCanvas.drawText(" " + context.getString(R.string.coin), coinBase, baseliney, buyPaint);
                        } else {
                            bulkBtnDrawn = false;
                            chapterBtnDrawn = false;
                            vipBtnDrawn = false;
                            headerDrawn = false;
                            int round = ScreenUtils.dpToPx(24);
                            cacheCanvas.drawRoundRect(wholeRect, round, round, strokePaint);
                            // Set for both buyMode 1 and buyMode 2, since both draw in wholeRect.
                            // triggerAction tells the two apart by buyMode.
                            vipBtnDrawn = true;
                            String buyText;
                            if (buyMode == 2) {
                                // 购买 VIP
                                if (vipIcon == null) {
                                    vipIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_read_vip);
                                }
                                Bitmap vipBuyBitmap = vipIcon;
                                buyText = context.getString(R.string.buy_vip);
                                RectF buttonRect = wholeRect;
                                // bmpHeight (31 dp) is used as the icon's width and bmpWidth (17
                                // dp) as its height. Icon, 7 dp gap and label are centred as a
                                // group: left = centerX - (label width + 7 dp + 31 dp) / 2.
                                int bmpHeight = ScreenUtils.dpToPx(31);
                                int bmpWidth = ScreenUtils.dpToPx(17);
                                int spaddingX = ScreenUtils.dpToPx(7);
                                float textWidth = buyPaint.measureText(buyText);
                                float totalWidth = textWidth + spaddingX + bmpHeight;
                                float left = buttonRect.centerX() - totalWidth / 2;
                                float top_ = buttonRect.centerY() - (bmpWidth >> 1);
                                cacheCanvas.drawBitmap(
                                        vipBuyBitmap,
                                        null,
                                        new RectF(left, top_, left + bmpHeight, top_ + bmpWidth),
                                        iconPaint
                                );
                                Paint.FontMetrics metrics = buyPaint.getFontMetrics();
                                // Subtracting half of top + bottom from centerY puts the middle of
                                // the glyph box on the button's centre line.
                                cacheCanvas.drawText(buyText, left + bmpHeight + spaddingX,
                                        buttonRect.centerY() - (metrics.top + metrics.bottom) / 2, buyPaint);
                                if (listener != null) {
                                    listener.onVipBuyClick();
                                }
                            } else if (buyMode == 1) {
                                // A null price counts as 0, and only a positive price is appended.
                                // For example, a price of 300 gives the label followed by "(300)".
                                int wholeBookPrice = book.getPrice() == null ? 0 : book.getPrice();
                                String wholeBookPriceText = context.getString(R.string.buy_whole_book);
                                if (wholeBookPrice > 0) {
                                    wholeBookPriceText += "(" + wholeBookPrice + ")";
                                }
                                RectF warpWhole = wholeRect;
                                float wholeX = buyPaint.measureText(wholeBookPriceText);
                                float wholeLeft = warpWhole.centerX() - wholeX / 2;
                                Paint.FontMetrics wholeMetrics = buyPaint.getFontMetrics();
                                cacheCanvas.drawText(wholeBookPriceText, wholeLeft,
                                        warpWhole.centerY() - (wholeMetrics.top + wholeMetrics.bottom) / 2, buyPaint);
                                if (listener != null) {
                                    listener.onWholeBookBuyClick();
                                }
                            }
                            // For any other buyMode value only the outline of wholeRect and this
                            // balance line are drawn.
                            float dashyy = chapterRect.top - ScreenUtils.dpToPx(38);
                            buyPaint.setColor(Color.parseColor("#1A000000"));
                            cacheCanvas.drawLine(bulkRect.left, dashyy, bulkRect.right, dashyy, buyPaint);
                            buyPaint.setColor(Color.parseColor("#EC7226"));
                            buyPaint.setTextSize(ScreenUtils.spToPx(12));
                            String balancee = context.getString(R.string.balance) + ": ";
                            float baseliney2 = dashyy - buyPaint.getFontMetrics().bottom - ScreenUtils.dpToPx(6);
                            cacheCanvas.drawText(balancee, bulkRect.left, baseliney2, buyPaint);
                            float balanceBase2 = bulkRect.left + buyPaint.measureText(balancee);
                            String coin2 = "" + coinBalance;
                            buyPaint.setFakeBoldText(true);
                            buyPaint.setTextSize(ScreenUtils.spToPx(16));
                            cacheCanvas.drawText(coin2, balanceBase2, baseliney2, buyPaint);
                            float coinBase2 = balanceBase2 + buyPaint.measureText(coin2);
                            buyPaint.setFakeBoldText(false);
                            buyPaint.setTextSize(ScreenUtils.spToPx(12));
                            buyPaint.setColor(Color.parseColor("#EC7226"));
                            cacheCanvas.drawText(" " + context.getString(R.string.coin), coinBase2, baseliney2, buyPaint);
                        }
                    }
                    break;
                }
                // Every status other than READY draws just one centred message with textPaint.
                case STATUS_LOADING:
                    drawStatusMessage(cacheCanvas, context.getString(R.string.read_loading), textPaint);
                    break;
                case STATUS_CATEGORY_EMPTY:
                    drawStatusMessage(cacheCanvas, context.getString(R.string.read_category_empty), textPaint);
                    break;
                case STATUS_ERROR:
                    drawStatusMessage(cacheCanvas, context.getString(R.string.read_parse_error), textPaint);
                    break;
                case STATUS_LOADING_FAIL:
                    drawStatusMessage(cacheCanvas, context.getString(R.string.read_error), textPaint);
                    break;
                case STATUS_EMPTY:
                    drawStatusMessage(cacheCanvas, context.getString(R.string.read_empty), textPaint);
                    break;
                case STATUS_PAGINATE:
                    drawStatusMessage(cacheCanvas, context.getString(R.string.read_paging), textPaint);
                    break;
                default:
                    drawStatusMessage(cacheCanvas, "", textPaint);
                    break;
            }
        }
        // Runs for both full and footer-only draws so the view repaints.
        pageView.invalidate();
    }

    /**
     * Recomputes the sizes, updates both paints and saves the size. The current chapter is then
     * repaginated, and the current page index is clamped to the new count. For example, page index
     * 9 in a new 7-page layout becomes 6.
     */
    public void setTextSize(int textSize) {
        applyTextSize(textSize);
        textPaint.setTextSize(this.textSize);
        titlePaint.setTextSize(this.titleSize);
        AppPreferences preferences = manager.prefs;
        preferences.editor.putInt("shared_read_text_size", this.textSize);
        preferences.editor.commit();
        // 清除已缓存的前后章节分页
        prevPages = null;
        nextPages = null;
        if (bookOpened && status == STATUS_READY && curPages != null) {
            loadChapter(chapterIndex);
            if (curPage.pageType >= curPages.size()) {
                curPage.pageType = curPages.size() - 1;
            }
            curPage = curPages.get(curPage.pageType);
        }
        pageView.refreshPage(false);
    }

    /**
     * The flag is saved first. Night mode switches to the NIGHT colours; day mode reapplies the
     * stored theme.
     */
    public void setNightMode(boolean nightMode) {
        AppPreferences preferences = manager.prefs;
        preferences.editor.putBoolean("shared_night_mode", nightMode);
        preferences.editor.commit();

        this.nightMode = nightMode;
        if (nightMode) {
            batteryPaint.setColor(Color.WHITE);

            // NIGHT is never stored in theme, so turning night mode off restores the previous
            // background.
            setTheme(ReadBackground.NIGHT);
        } else {
            batteryPaint.setColor(Color.BLACK);
            // 初始化背景色
            setTheme(theme);
        }
    }

    /**
     * A day theme is always saved. While night mode is on, the method returns right after saving,
     * so the colours stay dark until night mode is turned off.
     */
    public void setTheme(ReadBackground readTheme) {
        if (readTheme != ReadBackground.NIGHT) {
            this.theme = readTheme;
            AppPreferences preferences = manager.prefs;
            preferences.editor.putInt("shared_read_bg", readTheme.ordinal());
            preferences.editor.commit();
        }
        if (this.nightMode && readTheme != ReadBackground.NIGHT) {
            return;
        }
        this.textColor = ContextCompat.getColor(context, readTheme.textColorRes);
        this.bgColor = ContextCompat.getColor(context, readTheme.bgColorRes);

        this.infoPaint.setColor(this.textColor);
        this.titlePaint.setColor(this.textColor);
        this.textPaint.setColor(this.textColor);
        this.bgPaint.setColor(this.bgColor);
        pageView.refreshPage(false);// 刷新
    }

    public void jumpToChapter(int position) {
        if (chapters == null) return;
        if (position <= 0 && position >= chapters.size()) return;
        chapterIndex = position;
        prevPages = null;
        // Pending preloads belong to the old position, so they are cancelled along with both
        // neighbour caches before reload parses the new chapter.
        cancelPreload();
        nextPages = null;
        reload();
    }

    /**
     * Reloads when the chapter that became ready is the current one and preloads when it is the
     * next one. Any other id is ignored. chapterId must not be null.
     */
    public void onChapterReady(String chapterId) {
        if (chapters == null || chapters.size() <= chapterIndex) return;
        if (chapterId.equals(chapters.get(chapterIndex).chapterId)) {
            reload();
        } else if (chapterIndex + 1 < chapters.size() && chapterId.equals(chapters.get(chapterIndex + 1).chapterId)) {
            preloadNext();
        }
    }

    /**
     * The page index is saved as chapterOffset and the page's count as offset, where count is the
     * number of source characters up to the end of that page. Both go to the repository and to the
     * book object.
     */
    public void saveRecord() {
        if (chapters.isEmpty()) return;
        if (book == null || !bookOpened) return;
        book.setUpdate(false);
        book.setLastReadTime(new Date(System.currentTimeMillis()));
        if (chapterIndex < chapters.size()) {
            String chapterId = chapters.get(chapterIndex).chapterId;
            Log.i(TAG, "saveRecord->mCurChapterPos=" + chapterIndex);
            Log.i(TAG, "saveRecord->chapterId=" + chapterId);
            int chapterOffset = curPage != null ? curPage.pageType : 0;
            Log.i(TAG, "saveRecord->chapterOffset=" + chapterOffset);
            int offset = curPage != null ? curPage.count : 0;
            if (chapterId != null) {
                book.setChapterId(chapterId);
                AudioBookApp.Companion.getRepository().saveReadRecord(book.getBookId(), chapterId, offset, 0);
                // The server keeps the same position (book/setconf), as the audio player's progress does.
                AudioBookApp.Companion.getRepository().setBookConfig(book.getBookId(), chapterId, offset, book.getAutobuy());
            }
            book.setChapterIndex(chapterIndex);
            book.setChapterOffset(chapterOffset);
            book.setOffset(offset);
        }
        // Runs even when chapterIndex is past the list, so the update flag and last-read time are
        // still saved.
        AudioBookApp.Companion.getRepository().saveBook(book, true);
    }

    public void reload() {
        // Cleared before the early returns, so once the view has a size, onSizeChanged can call
        // reload again.
        pendingLoad = false;
        if (!pageView.sizeReady) return;
        if (!bookOpened) {
            status = STATUS_LOADING;
            pageView.refreshPage(false);
            return;
        }
        if (chapters.isEmpty()) {
            status = STATUS_CATEGORY_EMPTY;
            pageView.refreshPage(false);
            return;
        }
        // This loader must be a TxtChapterLoader. The cast fails for any other subclass.
        TxtChapterLoader loader = (TxtChapterLoader) this;
        // 装载章节内容
        loadChapter(chapterIndex);
        // 预加载
        preloadNext();
        // curPages is null when the chapter was unavailable or failed to parse.
        boolean chapterLoaded = curPages != null;
        // Only when parsing left the status at LOADING is the loader's loadAround called.
        if (status == STATUS_LOADING) loader.loadAround();
        // 如果当前章节已经装载下来，则设置页
        if (chapterLoaded) {
            if (!positionRestored) {
                // 历史位置idx、页码、字位置
                int idx = book.getChapterOffset();
                // loadChapter never leaves a non-null list empty, so this clamp never goes below
                // 0. For example, a saved page 15 in a 10-page layout becomes 9.
                if (idx >= curPages.size()) idx = curPages.size() - 1;
                // With page 0 saved, the character offset picks the first page whose count reaches
                // it. For example, with counts 400, 820 and 1250 and an offset of 600, page 1 is
                // chosen. An offset beyond every count keeps page 0.
                if (idx == 0) {
                    int offset = book.getOffset();
                    if (offset > 0) {
                        int start = 0;
                        for (int i = 0; i < curPages.size(); i++) {
                            if (offset >= start && offset <= curPages.get(i).count) {
                                idx = i;
                                break;
                            } else {
                                start = curPages.get(i).count;
                            }
                        }
                    }
                }
                initPage = curPage = getPage(idx);
                positionRestored = true;
            } else {
                curPage = getPage(0);
            }
        } else {
            // A blank page keeps curPage non-null for drawPage and the page turns.
            curPage = new ChapterEndInfo();
        }
        pageView.refreshPage(false);
    }

    /**
     * The current pages become the previous ones. Pages preloaded for the next chapter are used
     * when present; otherwise that chapter is parsed on this thread. Returns whether the new
     * chapter has pages.
     */
    public boolean nextChapter() {
        lastChapterIndex = chapterIndex;
        ++chapterIndex;
        prevPages = curPages;// 首先记录上一章的curPages
        if (nextPages != null) {
            curPages = nextPages;// 把预加载的值接过来
            nextPages = null;
            notifyPageChanged();
        } else {
            loadChapter(chapterIndex);
        }
        // 预加载下一章
        preloadNext();
        return curPages != null;
    }

    /**
     * The mirror of nextChapter: the current pages become the next ones, and the previous chapter
     * is parsed on this thread if it is not cached. No preload is queued.
     */
    public boolean prevChapter() {
        lastChapterIndex = chapterIndex;
        chapterIndex--;
        nextPages = curPages;// 预加载的记录保存下来
        if (prevPages != null) {// 若上一章已经加载，则传入加载器
            curPages = prevPages;
            prevPages = null;
            notifyPageChanged();
        } else {
            loadChapter(chapterIndex);
        }
        return curPages != null;
    }

    public int getPaddingV() {
        return paddingV;
    }

    // The page shown before the last turn, restored when that turn is cancelled.
    public ChapterEndInfo cancelPageBackup;
    // 0: the last turn stayed in its chapter, 1: it went to the next chapter, -1: to the previous.
    public int cancelChapterStep = 0;

    /**
     * Turns to the next page: within the chapter, or to the first page of the next chapter. The
     * new page is drawn on the page view's next bitmap. False when there is no next page.
     */
    public boolean next() {
        if (!canTurnPage()) return false;
        // Stays inside the chapter while another page exists. For example, pageType 3 of 5 pages
        // moves to 4.
        if (status == STATUS_READY && curPages != null && curPage != null
                && curPage.pageType + 1 < curPages.size()) {
            cancelPageBackup = curPage;
            cancelChapterStep = 0;
            curPage = getPage(curPage.pageType + 1);
            pageView.drawNextPage();
            return true;
        }
        // With no further chapter the method returns false and leaves the state unchanged, so
        // there is nothing for cancelPage to undo.
        if (!hasNextChapter()) return false;
        cancelPageBackup = curPage;
        cancelChapterStep = 1;
        // A false result means the chapter has no pages yet, so a blank page is shown until a
        // reload.
        if (nextChapter()) {
            curPage = getPage(0);
        } else {
            curPage = new ChapterEndInfo();
        }
        pageView.drawNextPage();
        return true;
    }

    /**
     * Turns to the previous page: within the chapter, or to the last page of the previous
     * chapter. False when there is no previous page.
     */
    public boolean prev() {
        if (!canTurnPage()) return false;
        if (status == STATUS_READY && curPage != null && curPage.pageType > 0) {
            cancelPageBackup = curPage;
            cancelChapterStep = 0;
            curPage = getPage(curPage.pageType - 1);
            pageView.drawNextPage();
            return true;
        }
        // From the first chapter's first page there is nothing to turn back to.
        if (chapterIndex - 1 < 0) return false;
        cancelPageBackup = curPage;
        cancelChapterStep = -1;
        // getLastPage would fail on an empty list, so the list is checked first.
        if (prevChapter() && curPages != null && !curPages.isEmpty()) {
            curPage = getLastPage();
        } else {
            curPage = new ChapterEndInfo();
        }
        pageView.drawNextPage();
        return true;
    }

    /** Undoes the last turn after the user let the page fall back. */
    public void cancelPage() {
        // Calling the opposite chapter method rotates the caches back without parsing. For
        // example, after nextChapter, prevChapter takes the old pages from prevPages. Each turn
        // overwrites the backup, so only the latest turn can be undone.
        if (cancelChapterStep == 1) {
            prevChapter();
        } else if (cancelChapterStep == -1) {
            nextChapter();
        }
        cancelChapterStep = 0;
        if (cancelPageBackup != null) {
            curPage = cancelPageBackup;
            cancelPageBackup = null;
        }
    }

    /**
     * A tap on the page: the buy buttons of a paid chapter go to the chapter listener (single
     * chapter: onChapterBuy, bulk: onChapterShow, whole book: onChapterDownload, VIP:
     * onChapterDownloadFinish), the chapter-end view's head (more: onLoadEnd), add area
     * (onPageRetry), comments (reply: onCommentFetched) and their like icons (onCommentPosted) to the
     * page listener. True when the tap was used.
     */
    public boolean triggerAction(int x, int y) {
        // Taps count only on a ready page. Otherwise the tap is reported as unused.
        if (status != STATUS_READY) return false;
        ChapterItem chapter = getCurChapter();
        // The buy buttons are on the page only when drawPage drew the pay page for this chapter.
        boolean payPage = lockMode != 1 && chapter != null && chapter.isAvailable() && chapter.isExpired();
        if (!payPage) chapter = null;
        // The checks run in order: the buy buttons, wholeRect, the head area, the add-comment
        // area, then the comment rows. The first match consumes the tap.
        if ((chapterBtnDrawn || bulkBtnDrawn) && chapter != null) {
            if (chapterRect.contains(x, y)) {
                if (chapterListener != null) chapterListener.onChapterBuy(chapter);
                return true;
            }
            if (bulkRect.contains(x, y)) {
                if (chapterListener != null) chapterListener.onChapterShow(chapter);
                return true;
            }
        }
        if (vipBtnDrawn && chapter != null && wholeRect.contains(x, y)) {
            if (chapterListener != null) {
                // buyMode 2 draws the VIP button there, buyMode 1 the whole-book button.
                if (buyMode == 2) {
                    chapterListener.onChapterDownloadFinish(chapter);
                } else {
                    chapterListener.onChapterDownload(chapter);
                }
            }
            return true;
        }
        if (headRect.contains(x, y)) {
            if (listener != null) listener.onLoadEnd();
            return true;
        }
        if (commentRect.contains(x, y)) {
            if (listener != null) listener.onPageRetry();
            return true;
        }
        // A comment of the chapter-end view: its like icon likes it, the rest of its row replies to it.
        ChapterEndCustomView endView = curPage == null ? null : curPage.endView;
        // Row i of itemRects matches item i of the adapter data. The like icon is checked only
        // when likeIconRects has an entry for that row.
        for (int i = 0; endView != null && i < endView.itemRects.size(); i++) {
            if (!endView.itemRects.get(i).contains(x, y)) continue;
            CommentPost post = endView.adapter.getData().get(i);
            if (listener != null && i < endView.likeIconRects.size() && endView.likeIconRects.get(i).contains(x, y)) {
                listener.onCommentPosted(post);
            } else if (listener != null) {
                listener.onCommentFetched(post);
            }
            return true;
        }
        return false;
    }

    /************************************** private method ****************************************/

    public final void preloadNext() {
        // The index is fixed when the task is queued. The task later compares it with
        // chapterIndex, so a result that arrives after a chapter change is dropped.
        final int nextChapter = chapterIndex + 1;
        if (!hasNextChapter()) return;
        if (!isChapterAvailable(chapters.get(nextChapter))) return;
        // A chapter already queued is not queued again.
        if (loadTasks.containsKey(nextChapter)) return;

        // 预加载下一章
        Future future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ChapterEndInfo> pages = parseChapter(nextChapter);
                    // Pages are kept only while this chapter is still the next one.
                    if (chapterIndex + 1 == nextChapter) nextPages = pages;
                    // The entry is removed only after a successful parse. If parseChapter throws,
                    // the entry stays and later calls for that index return early until
                    // cancelPreload clears the map.
                    loadTasks.remove(nextChapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loadTasks.put(nextChapter, future);
    }

    /**
     * Unfinished tasks are interrupted and the map is cleared, so any index can be queued again.
     */
    public final void cancelPreload() {
        if (!loadTasks.isEmpty()) {
            Iterator<Future> iterator = loadTasks.values().iterator();
            while (iterator.hasNext()) {
                Future task = iterator.next();
                if (!task.isDone()) {
                    task.cancel(true);
                }
            }
        }
        loadTasks.clear();
    }

    /**
     * Besides answering, it switches a failed load back to LOADING, so the redraw after the turn
     * shows the loading message.
     */
    public final boolean canTurnPage() {
        if (!bookOpened) {
            return false;
        } else if (status == STATUS_ERROR || status == STATUS_PAGINATE) {
            return false;
        } else if (status == STATUS_LOADING_FAIL) {
            status = STATUS_LOADING;
        }
        return true;
    }

    // 正文的绘制属性
    public final void applyTextSize(int textSize) {
        // For example, a textSize of 48 gives a lineGap of 24 and a paraGap of 96. titleSize is 4
        // sp larger than the text, titleGap is half of titleSize and titleLineHeight is double it.
        this.textSize = textSize;
        titleSize = ScreenUtils.spToPx(4) + textSize;
        lineGap = this.textSize / 2;
        titleGap = titleSize / 2;
        paraGap = this.textSize << 1;
        titleLineHeight = titleSize << 1;
    }

    public final List<ChapterEndInfo> parseChapter(int chapterIndex) throws Exception {
        // Throws for an index outside the list. preloadNext checks hasNextChapter first.
        ChapterItem chapter = chapters.get(chapterIndex);
        if (!isChapterAvailable(chapter)) return null;
        String chapterString = null;
        TxtChapterLoader loader = (TxtChapterLoader) this;

        // 解析章节处理
        File file = new File(ChapterFileUtils.chapterFilePath(chapter.bookId, chapter.chapterId));
        // When the file does not exist, chapterString stays null and the split below throws.
        // loadChapter turns that into STATUS_LOADING_FAIL, and a preload task only prints it.
        if (file.exists()) {
            FileInputStream in;
            ByteArrayOutputStream bo = null;
            byte[] b = null;
            try {
                in = new FileInputStream(file);
                bo = new ByteArrayOutputStream(1000);
                byte[] toByteArray = new byte[1000];
                int bytesNumRead;
                while ((bytesNumRead = in.read(toByteArray)) != -1) {
                    bo.write(toByteArray, 0, bytesNumRead);
                }
                in.close();
                bo.close();
                b = bo.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            chapterString = TeaCipher.INSTANCE.decryptToString(b, DECRYPT_SECRET_KEY_STRING);

            // The MD5 of the decrypted text is compared with chapter.md5, and when the rules below
            // call for it, loader.loadChapter(chapter) is called. The text already decrypted is
            // still paginated below either way.
            final String libraryMD5 = chapter.md5;
            String localMD5 = Md5Utils.md5(chapterString);
            boolean needReload = false;
            if (chapter.isFree()) {
                if (!localMD5.equals(libraryMD5)) {
                    loader.loadChapter(chapter);
                }
            } else {
                if (chapter.hasAuth == 1) {
                    if (!localMD5.equals(libraryMD5)) {
                        loader.loadChapter(chapter);
                    }
                } else {
                    // vip becomes false only for an isExpired chapter when there is no user or the
                    // user's VIP expiry time is earlier than the current time.
                    User user = AudioBookApp.getInstance().getConfigManager().getUser();
                    boolean vip = true;
                    if (chapter.isExpired()) {
                        if (user == null || user.getVipExpiredMilliTime() < TimeUtils.currentTime()) {
                            vip = false;
                        }
                    }
                    if (vip) {
                        if (!localMD5.equals(libraryMD5)) {
                            loader.loadChapter(chapter);
                        }
                    } else {
                        // Without VIP, an isExpired chapter is reloaded when the MD5 matches, and
                        // any other chapter when it does not match.
                        if (chapter.isExpired()) {
                            if (localMD5.equals(libraryMD5)) {
                                needReload = true;
                            }
                        } else {
                            if (!localMD5.equals(libraryMD5)) {
                                needReload = true;
                            }
                        }
                        if (needReload) {
                            loader.loadChapter(chapter);
                        }
                    }
                }
            }
        }

        List<ChapterEndInfo> pages = new ArrayList<>();
        // 将内容分隔为段落
        String[] paragraphs = chapterString.split("\n");

        // 需要购买时只排版半页
        boolean halfPage;
        // True only when lockMode is not 1 and the chapter is both isAvailable and isExpired, the
        // same rule drawPage uses for the pay panel. Only the first page is built, with half the
        // height.
        if (lockMode == 1) {
            halfPage = false;
        } else if (chapter.isAvailable()) {
            halfPage = chapter.isExpired();
        } else {
            halfPage = chapter.isAvailable();
        }

        List<String> lines = new ArrayList<>();// 当前页面的行

        // 当前空间
        int rHeight = (halfPage ? contentHeight >> 1 : contentHeight) - contentOffset;

        String pStr = chapter.title;
        float spSpaceWidth = textPaint.measureText(" ");
        int curPosition = 0;
        boolean isTitle = true;// 默认为标题
        int tmpTotalLength = 0;// 累计字符数
        int lines1 = 0;// 当前页的标题行数
        boolean stopParse = false;

        // The first pass lays out the title, and each later pass lays out one paragraph.
        while (isTitle || curPosition < paragraphs.length) {
            if (!isTitle) {
                // 去除首尾空格
                pStr = paragraphs[curPosition].trim();
                ++curPosition;
                // 如果只有换行符，则过滤
                if ("".equals(pStr)) continue;
                pStr = pStr + "\n";
            } else {
                // 减去标题高度
                rHeight -= titleLineHeight;
            }
            int wordCount = 0;
            // 对段落经行拆分
            while (pStr.length() > 0) {
                // Each line's font height is taken off before the check. If the room drops to 0 or
                // below, the current lines close a page and the same text is tried again on a
                // fresh page, because continue consumes nothing.
                rHeight -= isTitle ? titlePaint.getTextSize() : textPaint.getTextSize();

                // 达到页尾
                if (rHeight <= 0) {
                    // 创建Page
                    ChapterEndInfo page = new ChapterEndInfo();
                    // pageType is the page's index, index is the number of title lines on it, and
                    // count is the running total of source characters through the end of this
                    // page.
                    page.pageType = pages.size();//0起始
                    page.text = chapter.title;
                    page.tags = new ArrayList<>(lines);
                    page.index = lines1;
                    page.count = tmpTotalLength;
                    pages.add(page);
                    // 重置Lines
                    lines.clear();
                    // A new page starts with the full height. After a half page the loop stops at
                    // the next check anyway.
                    rHeight = contentHeight - contentOffset;
                    lines1 = 0;
                    if (halfPage) {
                        stopParse = true;
                        break;
                    }
                    continue;
                }

                // 测量一行占用的字节数
                if (isTitle) {
                    // breakText returns how many leading characters fit across contentWidth.
                    wordCount = titlePaint.breakText(pStr, true, contentWidth, null);
                } else {
                    wordCount = textPaint.breakText(pStr, true, contentWidth, null);
                }
                // 不在单词中间断行
                if (wordCount < pStr.length()) {
                    int cut = wordCount;
                    // Backs up to the nearest non-letter to avoid splitting a word. For example,
                    // if "hello wo" fits in "hello world", the cut moves back to the space and the
                    // line becomes "hello". CJK ideographs are letters to Character.isLetter, so
                    // they also move the cut. A cut that reaches 0 keeps the breakText count.
                    while (cut > 0 && Character.isLetter(pStr.charAt(cut))) {
                        cut--;
                    }
                    if (cut > 0) wordCount = cut;
                }
                String subStr = pStr.substring(0, wordCount);
                float residue = contentWidth - textPaint.measureText(subStr);

                // 两端对齐
                if (residue > spSpaceWidth && !isTitle && pStr.length() != wordCount) {
                    String[] gaps = subStr.split("\\s");
                    final StringBuilder builder = new StringBuilder();
                    boolean lineHead = gaps[0].length() == 0;
                    int l = gaps.length;
                    // A line that starts with whitespace makes the first split element empty. Such
                    // a line is rebuilt with four leading spaces, and l is reduced by 5 instead of
                    // 1.
                    if (lineHead) {
                        l -= 5;
                    } else {
                        l--;
                    }
                    // extra is the total number of spaces, old and new, that fill the line. For
                    // example, 4 words (l = 3), a residue of 25 and a space width of 10 give extra
                    // 5, perGap 1 and bulk 2, so the first two gaps get 2 spaces and the third
                    // gets 1.
                    int extra = (int) ((l * spSpaceWidth + residue) / spSpaceWidth);
                    int perGap = gaps.length > 1 ? extra / l : extra;
                    int bulk = extra - l * perGap;
                    if (lineHead) builder.append("    ");
                    for (int n = 0; n < gaps.length - 1; n++) {
                        if (gaps[n].length() != 0) {
                            builder.append(gaps[n]);
                            for (int m = 0; m < perGap; m++) {
                                builder.append(" ");
                            }
                            if (bulk > 0) {
                                builder.append(" ");
                                bulk--;
                            }
                        }
                    }
                    for (int m = 0; m < bulk; m++) {
                        builder.append(" ");
                    }
                    subStr = builder.append(gaps[gaps.length - 1]).toString();
                }
                // A line holding only the "\n" marker is not stored. count grows by wordCount, the
                // number of source characters, so spaces added for justification do not shift
                // saved offsets.
                if (!"\n".equals(subStr)) {
                    lines.add(subStr);
                    tmpTotalLength += wordCount;
                    if (isTitle) {
                        ++lines1;
                        // Title lines are counted into lines1 and use titleGap. Body lines use
                        // lineGap.
                        rHeight -= titleGap;
                    } else {
                        rHeight -= lineGap;
                    }
                }
                // 裁剪剩余的字符
                pStr = pStr.substring(wordCount);
                if (MediaSessionCompat.g(pStr)) {
                    pStr = "";
                } else {
                    // 去掉行首的空白和全角空格
                    final int pos = pStr.length() - 1;
                    int first = 0;
                    while (first < pos && (pStr.charAt(first) <= ' ' || pStr.charAt(first) == '\u3000')) {
                        ++first;
                    }
                    if (first > 0) {
                        pStr = pStr.substring(first);
                    }
                }
            }
            // 提前结束解析章节内容的循环
            if (stopParse) break;
            // 增加段落的间距
            if (!isTitle && lines.size() != 0) {
                // After a paragraph, the last lineGap is replaced by paraGap.
                rHeight = rHeight - paraGap + lineGap;
            }
            // 重置isTitle
            if (isTitle) {
                // After the title, its last titleGap is replaced by titleLineHeight of space below
                // it.
                rHeight = rHeight - titleLineHeight + titleGap;
                isTitle = false;
            }
        }
        // Leftover lines become the final page, so a chapter whose text never fills a page still
        // gets one page.
        if (lines.size() != 0) {
            ChapterEndInfo page = new ChapterEndInfo();
            page.pageType = pages.size();
            page.text = chapter.title;
            page.tags = new ArrayList<>(lines);
            page.index = lines1;
            page.count = tmpTotalLength;
            pages.add(page);
            lines.clear();
        }
        return pages;
    }

    /**
     * Sends the current index and page count. A null curPages is reported as 0 pages.
     */
    public final void notifyPageChanged() {
        if (listener != null) {
            listener.onChapterIndexChanged(chapterIndex);
            listener.onChapterCountChanged(curPages == null ? 0 : curPages.size());
        }
    }

    /**
     * A null result becomes LOADING. An empty result becomes EMPTY with one blank page added, so
     * curPages is never empty. An exception becomes LOADING_FAIL with curPages set to null.
     */
    public final void loadChapter(int chapterIndex) {
        try {
            curPages = parseChapter(chapterIndex);
            if (curPages != null) {
                if (curPages.isEmpty()) {
                    status = STATUS_EMPTY;
                    // 添加一个空数据
                    ChapterEndInfo page = new ChapterEndInfo();
                    page.tags = new ArrayList<>(1);
                    curPages.add(page);
                } else {
                    status = STATUS_READY;
                }
            } else {
                status = STATUS_LOADING;
            }
        } catch (Exception e) {
            e.printStackTrace();
            curPages = null;
            status = STATUS_LOADING_FAIL;
        }
        notifyPageChanged();
    }

    public final boolean hasNextChapter() {
        // True only when another chapter exists after chapterIndex in the list.
        return chapterIndex + 1 < chapters.size();
    }

    /**
     * 在页面中间绘制状态提示文字
     */
    private void drawStatusMessage(Canvas cacheCanvas, String status, Paint textPaint) {
        // h is top - bottom, which is negative, so subtracting it lowers the baseline by half the
        // text height. For example, a pageHeight of 2000, offset 0, top -50 and bottom 14 put the
        // baseline at 1032.
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float h = metrics.top - metrics.bottom;
        float w = textPaint.measureText(status);
        float top_ = ((pageHeight - contentOffset) - h) / 2;
        float px = (pageWidth - w) / 2;
        cacheCanvas.drawText(status, px, top_, textPaint);
    }

    public final ChapterEndInfo getLastPage() {
        // Throws on an empty list, which is why prev checks for one first. The listener is told
        // the index before the page is returned.
        int index = curPages.size() - 1;
        if (listener != null) {
            listener.onPageSelected(index);
        }
        return curPages.get(index);
    }

    public final ChapterEndInfo getPage(int index) {
        if (listener != null) {
            listener.onPageSelected(index);
        }
        // A null list or an index out of range gives a blank page, but the listener is still told
        // the requested index.
        return curPages != null && curPages.size() > index ? curPages.get(index) : new ChapterEndInfo();
    }

    // 批量购买 | 单章购买按钮
    public final void drawBuyButton(String buyText, RectF rect, Bitmap buyBitmap, Canvas canvas) {
        // The icon is drawn buyIconHeight (13 dp) wide and buyIconWidth (15 dp) tall. The label
        // starts 6 dp after it, with its baseline centred the same way as in drawPage.
        int buyIconWidth = ScreenUtils.dpToPx(15);
        int buyIconHeight = ScreenUtils.dpToPx(13);
        int spaceX = ScreenUtils.dpToPx(6);
        float textWidth = buyPaint.measureText(buyText);
        float totalWidth = textWidth + spaceX + buyIconWidth;
        float left = rect.centerX() - totalWidth / 2;
        float top_ = rect.centerY() - (buyIconHeight >> 1);
        canvas.drawBitmap(
                buyBitmap,
                null,
                new RectF(left, top_, left + buyIconHeight, top_ + buyIconWidth),
                iconPaint
        );
        Paint.FontMetrics metrics = buyPaint.getFontMetrics();
        canvas.drawText(
                buyText,
                left + buyIconHeight + spaceX,
                rect.centerY() - (metrics.top + metrics.bottom) / 2,
                buyPaint
        );
    }

    public void onSizeChanged(int w, int h) {
        pageWidth = w;
        pageHeight = h;
        // For example, a width of 1080 px with paddingH 45 gives a contentWidth of 990.
        contentWidth = w - (paddingH * 2);// 有效区域
        contentHeight = h - (paddingV * 2);// 有效区域

        final int bgheightHeight = ScreenUtils.dpToPx(66);
        final int height = ScreenUtils.dpToPx(40);
        // bulkRect ends 66 dp above the page bottom and is 40 dp tall, chapterRect is the same
        // band raised 60 dp, and wholeRect ends 96 dp above the bottom.
        final int rt = (h - bgheightHeight);
        final int rb = rt - height;
        bulkRect.set(paddingH, rb, pageWidth - paddingH, rt);

        wholeRect.set(paddingH, pageHeight - ScreenUtils.dpToPx(96) - height, pageWidth - paddingH, pageHeight - ScreenUtils.dpToPx(96));
        int ch = ScreenUtils.dpToPx(60);
        chapterRect.set(paddingH, rb - ch, pageWidth - paddingH, rt - ch);

        // The page view's refreshPage is called here, not this class's abstract refreshPage.
        pageView.setPageMode(pageMode);

        if(!positionRestored) {
            // Before the saved position is applied, the page is only refreshed. Loading starts
            // here only if reload has run before, which clears pendingLoad.
            pageView.refreshPage(false);
            if (!pendingLoad) {
                this.reload();
            }
        } else {
            // A size change alters contentWidth and contentHeight, so the current chapter is
            // repaginated. The same page index is kept, clamped to the last page if that index no
            // longer exists.
            if (status == STATUS_READY) {
                int pageIndex = curPage.pageType;
                loadChapter(chapterIndex);
                if (curPages != null && pageIndex >= curPages.size()) pageIndex = curPages.size() - 1;
                curPage = getPage(pageIndex);
            }
            pageView.refreshPage(false);
        }
    }
}
