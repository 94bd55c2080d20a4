package d0.a.a.repository.api

import com.galvadex.audiofun.data.model.CommonResponse
import com.galvadex.audiofun.data.model.StatResult
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 统计上报
 */
interface StatReportApi {
    /**
     * 统计上报
     */
    @POST("stat/report")
    fun reportStat(
         @Body cmtConf: RequestBody
    ):Call<CommonResponse<StatResult>>
}
