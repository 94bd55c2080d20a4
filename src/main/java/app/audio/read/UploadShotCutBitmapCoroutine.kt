/*
 * Encodes a bitmap as PNG bytes, writes them to a cache file and uploads that file as a multipart
 * form part through uploadImageCoroutine. The steps run in order: compress in memory, write to
 * disk, build the request body from the file, then suspend for the upload. The write block yields
 * the File on success or null after an IOException, and only a File moves on to the upload. The
 * result is only logged at error level in both branches; nothing is returned to the caller.
 */
package app.audio.read

import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat
import app.util2.AppLogger
import com.galvadex.audiofun.data.model.Result
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/*上传图片*/
suspend fun uploadShotCutBitmap(bitmap: Bitmap){
    // The file name is fixed, so every call overwrites the same cache file.
    val file = File(MediaSessionCompat.a(), "shotCutCache")
    val targetFile = ByteArrayOutputStream().let { outputStream ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
        val byteArray: ByteArray = outputStream.toByteArray()

        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(file)
            val bytes = byteArray
            fileOutputStream.write(bytes)
            fileOutputStream.flush()
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            MediaSessionCompat.a(fileOutputStream)
        }
    }
    // A write failure leaves targetFile null, so the upload is skipped.
    if (targetFile == null) {
        AppLogger.error("uploadImage", "upLoadShotCutBitmap--->Error==>cache file not written")
        return
    }
    val requestBody = RequestBody.create("image/*".toMediaTypeOrNull(), targetFile)
    val body: MultipartBody.Part =
        MultipartBody.Part.createFormData("feedback_file", targetFile.name, requestBody)
    val uploadImageCoroutineResult = uploadImageCoroutine(body)
    if(uploadImageCoroutineResult is Result.Success){
        AppLogger.error("uploadImage", "upLoadShotCutBitmap--->Success==>$uploadImageCoroutineResult")
    }else{
        AppLogger.error("uploadImage", "upLoadShotCutBitmap--->Error==>$uploadImageCoroutineResult")
    }
}
