/*
 * Checks that TeaCipher round-trips text, non-ASCII characters included, with the same key, that
 * the sealed bytes do not read as the text, and that another key does not restore it.
 */
package app.util2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeaCipherTest {

    @Test
    fun chapterTextReadsBackWithItsKeyAndNotWithAnother() {
        val text = "Chapter 1\nIt was a dark and stormy night. ¡Olé!"
        val sealed = TeaCipher.encryptToBytes(text, "chapter-key")!!

        assertNotEquals(text, String(sealed, Charsets.UTF_8))
        assertEquals(text, TeaCipher.decryptToString(sealed, "chapter-key"))
        assertNotEquals(text, TeaCipher.decryptToString(sealed, "another-key"))
    }
}
