/*
 * Builds a chapter's cache path as CachePaths.cachePath + bookId + separator + chapterId + ".tea"
 * and checks whether that file exists.
 */
package app.util2

import java.io.File

object ChapterFileUtils {

    @JvmStatic
    fun chapterFilePath(bookId: String, chapterId: String): String = CachePaths.cachePath + bookId + File.separator + chapterId + ".tea"

    @JvmStatic
    fun chapterFileExists(bookId: String, chapterId: String): Boolean = File(chapterFilePath(bookId, chapterId)).exists()

}
