/*
 * Wraps the feedback service's submitFeedback call in a suspending function that sends one
 * multipart body part.
 */
package app.audio.read

import android.support.v4.media.session.MediaSessionCompat
import app.network.NetworkModule
import com.galvadex.audiofun.AudioBookApp
import okhttp3.MultipartBody

suspend fun uploadImageCoroutine(body: MultipartBody.Part) = MediaSessionCompat.a({ MediaSessionCompat.a { NetworkModule.provideFeedbackService(AudioBookApp.getInstance()).submitFeedback(body) } })
