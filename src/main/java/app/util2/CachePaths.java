/*
 * Holds the book cache directory path, built once at class load from MediaSessionCompat.a() plus
 * book_cache and a trailing separator.
 */
package app.util2;

import android.support.v4.media.session.MediaSessionCompat;

import java.io.File;

public class CachePaths {

    public static String cachePath = MediaSessionCompat.a() + File.separator + "book_cache"
            + File.separator;

    static {
        MediaSessionCompat.a();
        String separator = File.separator;
    }

}
