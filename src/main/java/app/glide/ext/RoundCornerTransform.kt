/*
 * Glide bitmap transformation that redraws an image into a same-sized ARGB_8888 bitmap cut to a
 * rounded rectangle, where each corner can have its own radius. The radii are fixed at
 * construction and also go into a cache key string, whose bytes are written into Glide's disk
 * cache key. equals and hashCode compare the radii, so Glide can match transforms that produce the
 * same output.
 */
package app.glide.ext

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

/**
 * 圆角处理
 *
 */
class RoundCornerTransform constructor(
    topLeft: Int = 0,
    topRight: Int = 0,
    bottomRight: Int = 0,
    bottomLeft: Int = 0
) : BitmapTransformation() {

    private val cacheKey = "com.jadynai.kotlindiary.RoundCorner$topLeft,$topRight,$bottomLeft,$bottomRight"

    private val topLeftRadius = topLeft.toFloat()
    private val topRightRadius = topRight.toFloat()
    private val bottomLeftRadius = bottomLeft.toFloat()
    private val bottomRightRadius = bottomRight.toFloat()

    private val keyBytes = cacheKey.toByteArray(Key.CHARSET)

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        // The output has the source's size and comes from Glide's bitmap pool; outWidth and
        // outHeight are not used.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        // 这里使用了BitmapShader#TileMode中的CLAMP模式，它的意思是在其宽或高上，如果超出指定位图的边界，
        // 会重复位图边缘的颜 色进行填充
        paint.shader =
            BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val src = RectF(0.0f, 0.0f, width.toFloat(), height.toFloat())
        // Path.addRoundRect takes an x and a y radius for each corner, clockwise from top-left
        // (top-left, top-right, bottom-right, bottom-left), so each value appears twice to give
        // circular corners.
        val radius = floatArrayOf(
            topLeftRadius,
            topLeftRadius,
            topRightRadius,
            topRightRadius,
            bottomRightRadius,
            bottomRightRadius,
            bottomLeftRadius,
            bottomLeftRadius
        )
        val path = Path()
        path.addRoundRect(src, radius, Path.Direction.CW)
        canvas.drawPath(path, paint)
        return bitmap
    }

    override fun equals(other: Any?): Boolean =
        other is RoundCornerTransform
                && topLeftRadius == other.topLeftRadius
                && topRightRadius == other.topRightRadius
                && bottomLeftRadius == other.bottomLeftRadius
                && bottomRightRadius == other.bottomRightRadius


    override fun hashCode(): Int =
        cacheKey.hashCode() + topLeftRadius.hashCode() + topRightRadius.hashCode() + bottomLeftRadius.hashCode() + bottomRightRadius.hashCode()

    /**
     * Writes the key bytes built from the four radii, so transforms with equal radii share disk
     * cache entries.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(keyBytes)
    }
}
