/*
 * A Retrofit interface that posts feedback to feedback/add as one multipart part.
 */
package d0.a.a.repository.api

import com.galvadex.audiofun.data.model.CommonResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 反馈接口
 */
interface FeedbackApi {

    /**
     * The caller builds the whole Part, and the response body is a String.
     */
    @POST("feedback/add")
    @Multipart
    suspend fun submitFeedback(
        @Part bodyList: MultipartBody.Part
    ): Response<CommonResponse<String>>
}
