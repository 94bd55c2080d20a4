/*
 * Handles the reader menu buttons of ReadTxtActivity, selected by action code: 0 requests the
 * product for the current chapter, 1 opens the read settings dialog, 2 toggles night mode, 3 opens
 * the chapter list screen, and 4 and 5 jump to the previous or next chapter. The chapter jumps
 * change the shared PageLoader's chapterIndex and current page, redraw the page view, then move
 * the chapter seek bar to the new index so the seek bar and loader stay in step.
 */
package unnamed;

import android.view.View;

import app.reader.chapter.ChapterEndInfo;
import app.reader.chapter.ChapterItem;
import app.reader.chapter.PageLoader;
import app.ui.dialog.ReadSettingDialog;

import com.galvadex.audiofun.ui.activity.ChapterListActivity;
import com.galvadex.audiofun.ui.activity.ReadTxtActivity;

public final class ReadTxtClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public ReadTxtClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean hasPrevChapter;
        int action = this.action;
        // Stays true unless a chapter jump finds no chapter in that direction; the seek bar is
        // then left untouched.
        boolean turned = true;
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        if (action != 4) {
                            if (action != 5) {
                                throw null;
                            }
                            PageLoader pageLoader = ReadTxtActivity.getPageLoader((ReadTxtActivity) this.activity);
                            if (pageLoader.hasNextChapter()) {
                                // When nextChapter() returns false, curPage becomes a new
                                // ChapterEndInfo instead of page 0 of the chapter; the page view
                                // is redrawn in both cases.
                                if (pageLoader.nextChapter()) {
                                    pageLoader.curPage = pageLoader.getPage(0);
                                } else {
                                    pageLoader.curPage = new ChapterEndInfo();
                                }
                                pageLoader.pageView.refreshPage(false);
                            } else {
                                turned = false;
                            }
                            // The seek bar shows the index after the jump; moving from chapter 4
                            // to 5 sets progress 5.
                            if (turned) {
                                ((ReadTxtActivity) this.activity).mSbChapterProgress.setProgress(ReadTxtActivity.getPageLoader((ReadTxtActivity) this.activity).chapterIndex);
                                return;
                            }
                            return;
                        }
                        PageLoader pageLoader = ReadTxtActivity.getPageLoader((ReadTxtActivity) this.activity);
                        // A previous chapter exists only at index 1 or above; at index 0,
                        // chapterIndex - 1 is -1 and nothing changes.
                        if (pageLoader.chapterIndex - 1 >= 0) {
                            hasPrevChapter = true;
                        } else {
                            hasPrevChapter = false;
                        }
                        if (hasPrevChapter) {
                            if (pageLoader.prevChapter()) {
                                pageLoader.curPage = pageLoader.getPage(0);
                            } else {
                                pageLoader.curPage = new ChapterEndInfo();
                            }
                            pageLoader.pageView.refreshPage(false);
                        } else {
                            turned = false;
                        }
                        if (turned) {
                            ((ReadTxtActivity) this.activity).mSbChapterProgress.setProgress(ReadTxtActivity.getPageLoader((ReadTxtActivity) this.activity).chapterIndex);
                            return;
                        }
                        return;
                    }
                    ((ReadTxtActivity) this.activity).mSbChapterProgress.setProgress(ReadTxtActivity.getPageLoader((ReadTxtActivity) this.activity).chapterIndex);
                    ((ReadTxtActivity) this.activity).setChapterListOpened(true);
                    ChapterListActivity.Companion companion = ChapterListActivity.Companion;
                    ReadTxtActivity readTxtActivity = (ReadTxtActivity) this.activity;
                    companion.start(readTxtActivity, readTxtActivity.getMBook(), ReadTxtActivity.getPageLoader((ReadTxtActivity) this.activity).chapterIndex);
                    return;
                }
                ReadTxtActivity readTxtActivity = (ReadTxtActivity) this.activity;
                // The flag is flipped once and the same value goes to the activity and the loader,
                // so both agree; the menu text is updated only after the loader has the new mode.
                boolean nightMode = !readTxtActivity.getNightMode();
                readTxtActivity.setNightMode(nightMode);
                PageLoader pageLoader = readTxtActivity.mTxtPageLoader;
                if (pageLoader != null) {
                    pageLoader.setNightMode(nightMode);
                    ((ReadTxtActivity) this.activity).updateNightModeText();
                    return;
                }
                // If txtPageLoader is null, throwUninitializedPropertyAccessException receives
                // "mTxtPageLoader" and throws UninitializedPropertyAccessException.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mTxtPageLoader");
                throw null;
            }
            ((ReadTxtActivity) this.activity).toggleMenu(false);
            ReadSettingDialog settingDialog = ((ReadTxtActivity) this.activity).mSettingDialog;
            if (settingDialog != null) {
                settingDialog.show();
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSettingDialog");
                throw null;
            }
        } else {
            ReadTxtActivity readTxtActivity = (ReadTxtActivity) this.activity;
            // When there is no current chapter, no product request is made.
            ChapterItem curChapter = ReadTxtActivity.getPageLoader(readTxtActivity).getCurChapter();
            if (readTxtActivity == null) {
                throw null;
            }
            if (curChapter != null) {
                readTxtActivity.getViewModel().getProduct(curChapter);
            }
        }
    }
}
