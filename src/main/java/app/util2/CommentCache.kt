/*
 * Holds one CommentPost per chapter id in a shared map; once a put takes it past 50 entries,
 * removeEldestEntry drops the eldest entry.
 */
package app.util2

import com.galvadex.audiofun.data.model.CommentPost

class CommentCache {
    companion object {
        val INSTANCE = CommentCache()
    }

    val cache: LruMap<String, CommentPost> = LruMap()

    fun addComment(chapterId: String, commentPost: CommentPost) {
        cache[chapterId] = commentPost
    }

    class LruMap<K, V> : LinkedHashMap<K, V>() {
        val maxSize = 50

        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean {
            return size > maxSize
        }
    }
}
