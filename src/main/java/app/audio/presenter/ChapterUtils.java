/*
 * Pulls the chapter list out of a ChapterList, returning null for a null list; RequestAudioTask
 * uses it on audio responses.
 */
package app.audio.presenter;

import com.galvadex.audiofun.data.model.Chapter;
import com.galvadex.audiofun.data.model.ChapterList;

import java.util.HashMap;
import java.util.List;

public class ChapterUtils {

    static {
        new HashMap<>();
    }

    public static List<Chapter> extractChapters(ChapterList cl) {
        if(cl == null) return null;
        return cl.getChapterList();
    }
}
