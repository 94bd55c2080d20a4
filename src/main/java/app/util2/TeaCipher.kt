/*
 * Encrypts and decrypts bytes with XXTEA under a key cut or zero-padded to 16 bytes, and the
 * public wrappers return null instead of throwing. teaEncrypt packs the data into little-endian
 * ints with a trailing byte count and mixes them in rounds. teaDecrypt reverses the rounds and
 * uses that count to drop the padding, so it needs the same key and the whole ciphertext.
 */
package app.util2

object TeaCipher {

    // XXTEA round constant (0x9E3779B9 as a signed Int)
    private const val DELTA = -1640531527

    /** Encrypts a UTF-8 string with a UTF-8 key. Returns null on any error. */
    @JvmStatic
    fun encryptToBytes(data: String, key: String): ByteArray? = runCatching {
        teaEncrypt(data.toByteArray(Charsets.UTF_8), key.toByteArray(Charsets.UTF_8))
    }.getOrNull()

    fun encryptBytes(bs: ByteArray, key: String): ByteArray? = runCatching { teaEncrypt(bs, key.toByteArray(Charsets.UTF_8)) }.getOrNull()

    fun decryptBytes(bs: ByteArray, key: String): ByteArray? = runCatching { teaDecrypt(bs, key.toByteArray(Charsets.UTF_8)) }.getOrNull()

    fun decryptToString(bs: ByteArray, key: String): String? = runCatching {
        decryptBytes(bs, key)?.let { String(it, Charsets.UTF_8) }
    }.getOrNull()

    fun teaEncrypt(data: ByteArray, key: ByteArray): ByteArray {
        if (data.isEmpty()) return data
        val v = data.toIntArray(true)
        val k = padKey(key).toIntArray(false)
        val n = v.size - 1
        if (n >= 1) {
            var z = v[n]; var y: Int; var sum = 0
            // Eight data bytes give two ints plus the count, so n = 2 and q = 6 + 52/3 = 23
            // rounds; more data means fewer rounds.
            var q = 6 + 52 / (n + 1)
            while (q-- > 0) {
                sum += DELTA
                val e = (sum ushr 2) and 3
                var p = 0
                while (p < n) { y = v[p + 1]; v[p] += mx(sum, y, z, p, e, k); z = v[p]; p++ }
                y = v[0]; z = (v[n] + mx(sum, y, z, p, e, k)).also { v[n] = it }
            }
        }
        // Output is four bytes per int: 5 input bytes become 2 ints plus the count, which makes 12
        // bytes.
        return v.toByteArray(false) ?: data
    }

    fun teaDecrypt(data: ByteArray, key: ByteArray): ByteArray {
        if (data.isEmpty()) return data
        val v = data.toIntArray(false)
        val k = padKey(key).toIntArray(false)
        val n = v.size - 1
        if (n >= 1) {
            // sum starts at the total that encryption reached, rounds times DELTA, and steps back
            // to 0, so the same number of rounds runs.
            var y = v[0]; var z: Int; var sum = (6 + 52 / (n + 1)) * DELTA
            while (sum != 0) {
                val e = (sum ushr 2) and 3
                var p = n
                while (p > 0) { z = v[p - 1]; v[p] -= mx(sum, y, z, p, e, k); y = v[p]; p-- }
                z = v[n]; y = (v[0] - mx(sum, y, z, p, e, k)).also { v[0] = it }
                sum -= DELTA
            }
        }
        return v.toByteArray(true) ?: data
    }

    private fun mx(sum: Int, y: Int, z: Int, p: Int, e: Int, k: IntArray): Int =
        ((z ushr 5).let { y shl 2 xor it } + (y ushr 3).let { z shl 4 xor it }) xor
                ((sum xor y) + (k[p and 3 xor e] xor z))

    /**
     * A 5-byte key keeps its bytes and is zero-filled to 16; a 20-byte key keeps only its first 16
     * bytes.
     */
    fun padKey(k: ByteArray): ByteArray =
        if (k.size == 16) k else ByteArray(16).also {
            if (k.size < 16) k.copyInto(it) else k.copyInto(it, 0, 0, 16)
        }

    /** Packs bytes into little-endian IntArray. If [includeLength], appends byte-count as last element. */
    fun ByteArray.toIntArray(includeLength: Boolean): IntArray {
        val n = if (size and 3 == 0) size ushr 2 else (size ushr 2) + 1
        val out = if (includeLength) IntArray(n + 1).also { it[n] = size } else IntArray(n)
        // Byte i lands in int i/4 at bit (i%4)*8, so byte 5 fills bits 8 to 15 of out[1].
        for (i in indices) out[i ushr 2] = out[i ushr 2] or ((this[i].toInt() and 0xff) shl ((i and 3) shl 3))
        return out
    }

    /** Unpacks IntArray back to bytes. If [hasLength], the last element is the byte-count and is stripped; null if it is out of range. */
    fun IntArray.toByteArray(hasLength: Boolean): ByteArray? {
        var n = size shl 2
        if (hasLength) {
            val m = this[lastIndex]; n -= 4
            // With 3 ints, n is 8, so the stored count must be 5 to 8; any other value yields
            // null.
            if (m < n - 3 || m > n) return null
            n = m
        }
        return ByteArray(n) { (this[it ushr 2] ushr ((it and 3) shl 3)).toByte() }
    }
}
