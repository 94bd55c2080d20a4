package d0.a.a.repository.api

import com.galvadex.audiofun.data.model.AddCommentData
import com.galvadex.audiofun.data.model.AudioResp
import com.galvadex.audiofun.data.model.BookDetail
import com.galvadex.audiofun.data.model.BookListBean
import com.galvadex.audiofun.data.model.BookMalList
import com.galvadex.audiofun.data.model.Bookshelf
import com.galvadex.audiofun.data.model.BuyResult
import com.galvadex.audiofun.data.model.ChapterList
import com.galvadex.audiofun.data.model.ChapterRead
import com.galvadex.audiofun.data.model.CmtList
import com.galvadex.audiofun.data.model.CommentDetailData
import com.galvadex.audiofun.data.model.CommentPost
import com.galvadex.audiofun.data.model.CommonResponse
import com.galvadex.audiofun.data.model.CreateOrderResult
import com.galvadex.audiofun.data.model.OperationResult
import com.galvadex.audiofun.data.model.PayVerifyResult
import com.galvadex.audiofun.data.model.Product
import com.galvadex.audiofun.data.model.ServerTimeInfo
import com.galvadex.audiofun.data.model.SwitchConfResult
import com.galvadex.audiofun.data.model.User
import com.galvadex.audiofun.data.model.UserChargeRecordBean
import com.galvadex.audiofun.data.model.UserConf
import com.galvadex.audiofun.data.model.UserGiftCertificate
import com.galvadex.audiofun.data.model.UserWrapper
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 内容请求
 */
interface BookApi {
    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("user/login")
    suspend fun login(
        @Field("device_id") deviceId: String,
        @Field("imei") imei: String,
        @Field("model") model: String,
        @Field("system") system: String,
        @Field("manufacturer") manufacturer: String,
        @Field("lang") lang: String,
        @Field("channel") channel: String,
        @Field("timezone") timezone: Int
    ): Response<CommonResponse<User>>

    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("user/open")
    suspend fun loginWithPlatform(
        @Field("device_id") deviceId: String,
        @Field("platform_id") firebaseUid: String,
        @Field("platform_token") token: String,
        @Field("nickname") nickname: String,
        @Field("avatar") avatarUrl: String,
        @Field("imei") imei: String,
        @Field("model") model: String,
        @Field("system") system: String,
        @Field("manufacturer") manufacturer: String,
        @Field("lang") lang: String,
        @Field("channel") channel: String
    ): Response<CommonResponse<User>>

    /**
     * 退出登录
     */
    @GET("user/logout")
    suspend fun logout(): Response<CommonResponse<OperationResult>>

    /**
     * 用户信息
     */
    @GET("user/info")
    suspend fun getUserInfo(): Response<CommonResponse<UserWrapper>>

    /**
     * 用户配置
     */
    @GET("user/conf")
    suspend fun getUserConf(): Response<CommonResponse<UserConf>>

    /**
     * 书籍列表
     */
    @GET("book/list")
    suspend fun getBookList(
        @Query("type") type: Int,
        @Query("offset") offset: Int,
        @Query("page_size") offsetSize: Int,
        @Query("param1") extra: String,
        @Query("param2") param2: String,
        @Query("param3") param3: String
    ): Response<CommonResponse<BookListBean>>

    /**
     * 书架列表
     */
    @FormUrlEncoded
    @POST("bookshelf/list")
    suspend fun getBookshelf(@Field("book_list") bookList: String)
            : Response<CommonResponse<Bookshelf>>

    /**
     * 书籍详情
     */
    @GET("book/detail")
    suspend fun getBookDetail(@Query("book_id") bookId: String): Response<CommonResponse<BookDetail>>

    /**
     * 书籍详情
     */
    @GET("book/detail")
    fun getBookDetailCall(@Query("book_id") bookId: String): Call<CommonResponse<BookDetail>>

    /**
     * 获取读取章节
     */
    @GET("book/read")
    suspend fun getReadChapter(
        @Query("chapter_id") chapterId: String
    ): Response<CommonResponse<ChapterRead>>

    /**
     * 获取章节列表
     */
    @GET("book/chapterlist")
    suspend fun getChapterList(@Query("book_id") bookId: String)
            : Response<CommonResponse<ChapterList>>

    /**
     * 创建订单
     */
    @POST("pay/createorder")
    @FormUrlEncoded
    suspend fun createOrder(
        @Field("variant_id") variantId: String,
        @Field("product_id") productId: String,
        @Field("quantity ") quantity: Int
    ): Response<CommonResponse<CreateOrderResult>>

    /**
     * 谷歌支付：校验
     */
    @POST("book/gpay")
    @FormUrlEncoded
    suspend fun verifyGooglePay(
         @Field("purchase_data") purchaseData: String,
         @Field("signature_data") signature: String,
         @Field("order_id") orderId: String
    ): Response<CommonResponse<PayVerifyResult>>


    /**
     * 获取产品配置
     */
    @GET("book/product")
    suspend fun getProduct(@Query("book_id") bookId: String, @Query("chapter_id") chapterId: String)
            : Response<CommonResponse<Product>>

    /**
     * 批量章节购买
     */
    @POST("book/buychapter")
    @FormUrlEncoded
    suspend fun buyChapters(
        @Field("book_id") bookId: String, @Field("buy_type") buyType: Int,
        @Field("chapter_list") chapterList: String, @Field("chapter_count") count: Int
    ): Response<CommonResponse<BuyResult>>


    /**
     * 评论详情
     */
    @GET("post/detail")
    suspend fun getCommentDetail(
        @Query("post_type") postType: Int,
        @Query("post_id") postId: String,
        @Query("offset") offSet: Int,
        @Query("pageSize") page: Int
    ): Response<CommonResponse<CommentDetailData>>

    /**
     * 点赞
     */
    @POST("post/like")
    @FormUrlEncoded
    suspend fun likePost(
        @Field("post_id") postId: String,
        @Field("post_type") postType: Int,
        @Field("has_liked") hasLiked: Int
    ): Response<CommonResponse<CommentDetailData>>

    /**
     * 添加书籍评论
     */
    @POST("book/addcomment")
    @FormUrlEncoded
    suspend fun addBookComment(
        @Field("book_id") postId: String, @Field("score") score: String,
        @Field("content") content: String
    ): Response<CommonResponse<Any>>


    /**
     * 书籍评论列表
     */
    @GET("book/comments")
    suspend fun getBookComments(
        @Query("book_id") bookId: String,
        @Query("type") type: Int,
        @Query("offset") offset: Int,
        @Query("page_size") pageSize: Int
    ): Response<CommonResponse<CmtList>>

    /**
     * 书籍设置
     */
    @POST("book/setconf")
    @FormUrlEncoded
    suspend fun setBookConf(
        @Field("book_id") bookId: String,
        @Field("autobuy") autoBuy: Int,
        @Field("chapter_id") chapterId: String,
        @Field("offset") offset: Long
    ): Response<CommonResponse<Any>>

    /**
     *获取评论列表
     */
    @GET("post/list")
    suspend fun getPostList(
        @Query("post_type") postType: Int,
        @Query("book_id") bookId: String,
        @Query("chapter_id") chapterId: String,
        @Query("segment_id") segmentId: String,
        @Query("offset") offSet: Int,
        @Query("pageSize") page: Int
    ): Response<CommonResponse<CommentPost>>

    /**
     * 获取评论列表
     */
    @GET("post/mlist")
    suspend fun getCommentPosts(
        @Query("post_type") postType: Int,
        @Query("book_id") bookId: String,
        @Query("chapter_id") chapterId: String,
        @Query("segment_id") segmentId: String,
        @Query("offset") offSet: Int,
        @Query("pageSize") page: Int
    ): Response<CommonResponse<CommentPost>>


    /**
     * 发送评论
     */
    @POST("post/add")
    @FormUrlEncoded
    suspend fun postComment(
        @Field("post_id") postId: String,
        @Field("reply_post_id") replyPostId: String,
        @Field("reply_user_id") replyUserId: String,
        @Field("post_type") postType: Int,
        @Field("style") style: Int,
        @Field("book_id") bookId: String,
        @Field("chapter_id") chapterId: String,
        @Field("segment_id") segmentId: String,
        @Field("score") score: String,
        @Field("title") title: String,
        @Field("content") content: String
    ): Response<CommonResponse<AddCommentData>>


    /**
     * 用户配置设置
     */
    @POST("user/setconf")
    suspend fun setUserConf(
        @Body cmtConf: RequestBody
    ): Response<CommonResponse<Any>>

    /**
     * 上传设备token
     */
    @POST("user/settoken")
    @FormUrlEncoded
    suspend fun setDeviceToken(
        @Field("device_token") deviceToken: String,
        @Field("device_id") deviceId: String
    ): Response<CommonResponse<Any>>

    /**
     * 点币流水/订单记录
     */
    @POST("user/pointhistory")
    @FormUrlEncoded
    suspend fun getPointHistory(
        @Field("type") type: Int,
        @Field("page") page: Int,
        @Field("page_size") pageSize: Int
    ): Response<CommonResponse<UserChargeRecordBean>>

    /**
     * 获取书籍有声媒体信息
     */
    @GET("book/media")
    fun getMediaCall(
        @Query("book_id") bookId: String,
        @Query("chapter_id") chapterId: String
    ): Call<CommonResponse<AudioResp>>

    /**
     * 系统配置
     */
    @GET("app/sys")
    suspend fun getServerTime(): Response<CommonResponse<ServerTimeInfo>>

    /**
     * banner列表
     */
    @GET("banner/bmlist")
    suspend fun getBannerList():
            Response<CommonResponse<BookMalList>>

    /**
     * 获取优惠券列表
     */
    @FormUrlEncoded
    @POST("user/coupon")
    suspend fun getUserCoupon(
        @Field("page") page: Int,
        @Field("page_size") pageSize: Int
    ): Response<CommonResponse<UserGiftCertificate>>


    /**
     * 开关接口
     */
    @GET("app/switch")
    suspend fun getSwitchConf(): Response<CommonResponse<SwitchConfResult>>


    /**
     * 章节列表
     */
    @GET("book/chapterlist")
    fun getChapterListCall(@Query("book_id") bookId: String): Call<CommonResponse<ChapterList>>
}
