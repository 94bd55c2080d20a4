/*
 * Mutable holder of public fields describing what is shown after a chapter, with no logic of its
 * own.
 */
package app.reader.chapter;

import com.galvadex.audiofun.widget.ChapterEndCustomView;

import java.util.List;

public class ChapterEndInfo {
    public String text;
    public int index;
    public int pageType;
    public int count;

    public ChapterEndCustomView endView;
    public List<String> tags;
}
