/*
 * Backs the reader screen. Each public request launches a coroutine in viewModelScope, calls the
 * book or user repository, checks the returned Result and writes the outcome into a
 * MutableLiveData that the screen observes. Purchases start from getProduct, buySingleChapter or
 * buyBook. A failed product fetch or buy falls back to requestPayment, which fills paymentOptions
 * or vipPaymentOptions; makeGooglePurchase then creates a server order and hands the chosen
 * Payment to the billing repository. currentBookId and currentChapter are shared state:
 * startBookLoad and getProduct set them, and later calls read them, so requestPayment relies on
 * startBookLoad having run first.
 */
package app.audio.read

import android.app.Activity
import android.os.Environment
import android.support.v4.media.session.MediaSessionCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.repo.BillingRepository
import app.billing.repo.BookRepository
import app.billing.repo.CoroutineDispatcherProvider
import app.billing.repo.UserRepository
import d0.a.a.repository.api.HttpBusinessException
import app.reader.chapter.ChapterItem
import app.util2.AppLogger
import app.util2.Event
import app.util2.StatUtil
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.AddCommentData
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.BookListBean
import com.galvadex.audiofun.data.model.BuyChapterRequest
import com.galvadex.audiofun.data.model.BuyResult
import com.galvadex.audiofun.data.model.BuyUiModel
import com.galvadex.audiofun.data.model.Chapter
import com.galvadex.audiofun.data.model.CmtList
import com.galvadex.audiofun.data.model.CommentPost
import com.galvadex.audiofun.data.model.GetProductUiModel
import com.galvadex.audiofun.data.model.Payment
import com.galvadex.audiofun.data.model.Result
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import java.io.File

/**
 * The reader's view model. Its steps set LiveData values, so they run on the main dispatcher (the
 * repository's network calls suspend off it); the share image step blocks on Glide and posts.
 */
class ReadTxtViewModel(
    val userRepository: UserRepository,
    val bookRepository: BookRepository, val dispatcherProvider: CoroutineDispatcherProvider
) : ViewModel() {

    /**
     * Billing repository from the factory for the application; requestPayment, getProduct and
     * makeGooglePurchase all use it for SKU queries, cached SKU details and the billing flow.
     */
    private val billingManager = BillingRepository.Factory.getInstance(AudioBookApp.getInstance())

    init {
        // Started at construction, so the data source connections are requested before any SKU
        // query or billing flow is issued from this view model.
        billingManager.startDataSourceConnections()
    }

    var pendingChapter: ChapterItem? = null

    /**
     * Set by startBookLoad. requestPayment reads it to look up the book's stored position and uses
     * "0" while it is still null.
     */
    var currentBookId: String? = null
    /**
     * Stores state as the book's position. requestPayment and getProduct read it back with
     * getBookPosition, where 2 selects the subscription options.
     */
    fun updateBookStatus(bookId: String, state: Int) {
        bookRepository.setBookPosition(bookId, state)
    }

    /**
     * Top-up options, filled by requestPayment and getProduct. An option gets originalJson only
     * when the SKU details DAO has an entry for its product id.
     */
    val paymentOptions = MutableLiveData<List<Payment>>()
    /**
     * Subscription options, filled instead of paymentOptions when the book's stored position is 2.
     */
    val vipPaymentOptions = MutableLiveData<List<Payment>>()
    val purchasePayments = MutableLiveData<List<Payment>>()
    // Set when a buy dialog starts a payment.
    val waitingPayResult = MutableLiveData<Boolean>()
    /**
     * Set by getProduct when the book's position is not 2; it pairs the chapter with the product's
     * book options, or an empty list when there are none.
     */
    val buyChapterRequest = MutableLiveData<Event<BuyChapterRequest>>()
    val currentUser = userRepository.userLiveData

    /**
     * The buy methods change hasAuth on these entries in place and then assign the same list back,
     * so observers see the change.
     */
    val chapters = MutableLiveData<List<Chapter>>()

    // Chapter content load results
    private val loadState = MutableLiveData<ChapterEventModel>()

    // Purchase UI state
    val buyState = MutableLiveData<BuyUiModel>()
    /**
     * Progress of getProduct: loading first, then either a success event or an exception event.
     */
    val productState = MutableLiveData<GetProductUiModel>()

    /**
     * Goes true before each chapter request in loadChapterContent and false once a Success or
     * Error comes back.
     */
    val loading = MutableLiveData<Boolean>()
    val readInfo = MutableLiveData<FirstReadLimitTips>()
    val bookList = MutableLiveData<BookListBean>()
    /**
     * Reads the book from the local DAO rather than the network; buyBook writes through the same
     * repository with saveLocalBook.
     */
    fun getBook(bookId: String): LiveData<Book> {
        return bookRepository.localDataSource.bookDao.getBookLive(bookId)
    }

    val commentList = MutableLiveData<CmtList>()
    fun getCommentList(bookId: String, page: Int, pageSize: Int) {
        viewModelScope.launch(dispatcherProvider.main) {
            val result = bookRepository.getCommendList(bookId, page = page, pageSize = pageSize)
            // Any non-Success result sets the list to null, so observers must treat null as a
            // failed page, unlike an empty list.
            commentList.value =
                if (result is Result.Success) result.data else null
        }
    }

    val commentPostState = MutableLiveData<CommentPost?>()

    val replyPostState = MutableLiveData<CommentPost?>()

    val commentPostDraft = MutableLiveData<CommentPost?>()

    val addCommentResult = MutableLiveData<AddCommentData>()

    /**
     * param1 to param3 go to the repository unchanged; like getCommentList, a failure sets null.
     */
    fun getBookList(
        pageNum: Int,
        pageSize: Int,
        cateId: Int,
        param1: String,
        param2: String,
        param3: String
    ) {
        viewModelScope.launch(dispatcherProvider.main) {
            val result = bookRepository.getBookList(pageNum, pageSize, cateId, param1, param2, param3)
            bookList.value =
                if (result is Result.Success) result.data else null
        }
    }

    val commentLikeState = MutableLiveData<CommentPost?>()
    fun addCommentLike(postId: String, userId: Int, likeType: Int) {
        viewModelScope.launch(dispatcherProvider.main) {
            val result = bookRepository.addCommentLike(postId, userId, likeType)
            // Null both when the like request fails and when the response has no data.
            commentLikeState.value =
                if (result is Result.Success) result.data?.post else null
        }
    }

    val shareReady = MutableLiveData<Boolean>()
    val whatsappShareFile = MutableLiveData<File>()
    val insShareFile = MutableLiveData<File>()
    /**
     * type 1 uses the Instagram temp path and posts to insShareFile; any other value uses the
     * WhatsApp path and whatsappShareFile. Every path ends with one post to the chosen channel,
     * either the file or null, so the observer always receives an answer.
     */
    fun getShareImagePath(coverPath: String, type: Int) {
        viewModelScope.launch(dispatcherProvider.io) {
            val futureTarget = Glide.with(AudioBookApp.getInstance()).load(coverPath)
                .downloadOnly(0, 0)
            try {
                val file = futureTarget.get()
                val result: File
                if (type == 1) {
                    // Both targets are fixed names under the external storage root, so successive
                    // shares of one type reuse the same path.
                    result =
                        File(Environment.getExternalStorageDirectory().absolutePath + "/Lumaread/ins_share_temp.jpg")
                } else {
                    result =
                        File(Environment.getExternalStorageDirectory().absolutePath + "/Lumaread/whatsapp_share_temp.jpg")
                }
                // Only this Boolean decides success; on true the path in result is posted without
                // any further check of the file.
                val isSuccess = MediaSessionCompat.b(file, result)
                if (type == 1) {
                    if (isSuccess) {
                        insShareFile.postValue(result)
                    } else {
                        insShareFile.postValue(null)
                    }
                } else {
                    if (isSuccess) whatsappShareFile.postValue(result) else whatsappShareFile.postValue(null)
                }
            } catch (e: Exception) {
                // Any exception, including one thrown by futureTarget.get() when the load fails,
                // posts null to the channel chosen by type.
                if (type == 1) insShareFile.postValue(null) else whatsappShareFile.postValue(null)
            }
        }
    }

    /**
     * Requests chapters one at a time, in list order. A success posts the chapter id as the load
     * event; an error posts the exception. Both set loading to false. It sets LiveData with value,
     * so it must run on the main thread; the buy methods call it from their main-dispatcher
     * coroutines. An empty list does nothing.
     */
    suspend fun loadChapterContent(chapterids: List<String>) {
        chapterids.forEach { chapterid ->
            loading.value = true
            val result = bookRepository.requestChapterContent(chapterid)
            if (result is Result.Success) {
                postLoadState(null, Event(chapterid))
                loading.value = false
                val data = result.data
                // A success with null data still reports the chapter as loaded but leaves readInfo
                // unchanged.
                if (data != null) {
                    readInfo.value = FirstReadLimitTips(data.firstRead, data.freeLimitTime)
                }
            } else if (result is Result.Error) {
                postLoadState(Event(result.exception))
                loading.value = false
            }
        }
    }

    fun startBookLoad(bookId: String, isFirstLoad: Boolean = true) {
        // Recorded before the launch, so requestPayment can read it while the chapter list is
        // still loading.
        currentBookId = bookId
        // On the main dispatcher, because the steps set LiveData values; the repository's calls
        // suspend off the main thread.
        viewModelScope.launch(dispatcherProvider.main) {
            ChapterListCoroutine2(this@ReadTxtViewModel, isFirstLoad, bookId).invoke()
        }
    }

    /** Fetches the book's detail; the repository stores the book, which getBook then shows. */
    fun requestBookDetail(bookId: String) {
        viewModelScope.launch(dispatcherProvider.main) {
            RequestBookDetailCoroutine(this@ReadTxtViewModel, bookId).invoke()
        }
    }

    /**
     * Fetches the catalogue with empty book and chapter ids. It fills vipPaymentOptions when the
     * current book's stored position is 2 and paymentOptions otherwise. Only the top-up branch
     * tags options with chapterIds.
     */
    fun requestPayment(chapterIds: List<String>) {
        //请求商品目录，更新商品列表
        viewModelScope.launch(dispatcherProvider.main) {
            //请求商品目录
            val result = bookRepository.getProduct("", "")
            if (result is Result.Success) {
                val product = result.data
                //根据数据显示UI
                if (product != null) {
                    val pstatus = bookRepository.getBookPosition(currentBookId ?: "0")
                    if (pstatus == 2) {
                        // The DAO reads below run after this query is issued. An option picks up
                        // originalJson only when the DAO holds details for its product id;
                        // otherwise the option keeps its current value.
                        billingManager.querySubsSkuDetails(product.vipOptions?.map { it.productId } ?: emptyList())
                        // Attach the cached Google Play SKU details to each option
                        product.vipOptions?.forEach {
                            billingManager.getSkuDetailsDao().getById(it.productId)?.also { details ->
                                it.originalJson = details.originalJson
                            }
                        }
                        vipPaymentOptions.value = product.vipOptions
                    } else {
                        billingManager.queryInAppSkuDetails(product.paymentOptions?.map { it.productId } ?: emptyList())
                        product.paymentOptions?.forEach {
                            billingManager.getSkuDetailsDao().getById(it.productId)?.also { details ->
                                it.originalJson = details.originalJson
                            }
                            // Stored on every top-up option, whether or not SKU details were found
                            // for it.
                            it.pendingBuyChapters = chapterIds
                        }
                        paymentOptions.value = product.paymentOptions
                    }
                }
            } else if (result is Result.Error) {

            }
        }
    }

    /**
     * Sets currentChapter and shows loading before the request. With position 2 only subscriptions
     * are shown. Otherwise the chapter buy request is posted, and top-ups are added only when the
     * user's balance falls short. On error it posts the exception and then calls requestPayment
     * for this chapter, which starts its own coroutine.
     */
    fun getProduct(chapter: ChapterItem) {
        //请求商品目录，更新商品列表
        viewModelScope.launch(dispatcherProvider.main) {
            currentChapter = chapter
            postProductUiState(true)
            //请求商品目录
            val result = bookRepository.getProduct(chapter.bookId, chapter.chapterId)
            if (result is Result.Success) {
                val product = result.data
                //根据数据显示UI
                if (product != null) {
                    val pstatus = bookRepository.getBookPosition(chapter.bookId)
                    if (pstatus == 2) {
                        billingManager.querySubsSkuDetails(product.vipOptions?.map { it.productId } ?: emptyList())
                        product.vipOptions?.forEach {
                            billingManager.getSkuDetailsDao().getById(it.productId)?.also { details ->
                                it.originalJson = details.originalJson
                            }
                        }
                        vipPaymentOptions.value = product.vipOptions
                    } else {
                        buyChapterRequest.value = Event(
                            BuyChapterRequest(
                                chapter, product.bookOptions ?: emptyList()
                            )
                        )
                        // A missing user, or a null point or coupon, counts as 0. Example: 300
                        // points plus 50 coupons gives 350; with enabled options costing 200 and
                        // 500, maxPoint is 500, so 500 > 350 and top-ups are queried.
                        val currentPoint = (currentUser.value?.point ?: 0) + (currentUser.value?.coupon ?: 0)
                        // A null or empty option list gives a maxPoint of 0, so top-ups are never
                        // added.
                        val maxPoint = product.bookOptions?.maxByOrNull { if(it.enable == 1) it.point else 0 }?.point ?: 0
                        // Offer top-up options only when the user's points and coupons cannot cover the priciest option
                        if (maxPoint > currentPoint) {
                            billingManager.queryInAppSkuDetails(product.paymentOptions?.map { it.productId } ?: emptyList())
                            product.paymentOptions?.forEach {
                                billingManager.getSkuDetailsDao().getById(it.productId)?.also { details ->
                                    it.originalJson = details.originalJson
                                }
                            }
                            paymentOptions.value = product.paymentOptions
                        }
                    }
                    postProductUiState(productRequestSuccess = Event(""))
                }
            } else if (result is Result.Error) {
                postProductUiState(exception = Event(result.exception))
                // After the error is reported, falls back to the plain top-up list for this
                // chapter.
                requestPayment(listOf(chapter.chapterId))
            }
        }
    }

    /**
     * Set by getProduct at the start of each fetch, before the request can fail.
     */
    var currentChapter: ChapterItem? = null
    /**
     * On success it updates the user's points from the response, marks only the matching chapter
     * as authorised, and reloads that chapter's content before posting success, so the content
     * load events arrive before buyState reports the purchase. On error it posts the exception and
     * requests top-up options for the chapter.
     */
    fun buySingleChapter(bookId: String, chapterId: String) {
        viewModelScope.let {
            it.launch(dispatcherProvider.main) {
                postBuyUiState(true)
                //请求内购
                val result = bookRepository.buyBook(bookId, 1, chapterId, 1)
                when (result) {
                    is Result.Success -> {
                        //处理内购结果
                        val data = result.data
                        if (data != null) {
                            userRepository.updatePoint(data.point.toInt())
                            chapters.value?.also {
                                it.forEach { chapter ->
                                    if (chapterId == chapter.id)
                                        chapter.hasAuth = 1
                                }
                                chapters.value = it
                            }
                            // Suspends until the content request finishes, so the success event
                            // below always follows the load events.
                            loadChapterContent(listOf(chapterId))
                            postBuyUiState(buyBookSuccess = Event(data))
                        }
                    }
                    is Result.Error -> {
                        postBuyUiState(exception = Event(result.exception))
                        //请求支付
                        requestPayment(listOf(chapterId))
                    }
                }
            }
        }
    }


    /**
     * Buys the whole book. On success every chapter in the current list is marked authorised, and
     * the locally stored book gets paymentStatus 1 and is saved before the given chapter's content
     * is reloaded. Errors go the same way as in buySingleChapter.
     */
    fun buyBook(bookId: String, chapterId: String) {
        viewModelScope.launch(dispatcherProvider.main) {
            postBuyUiState(true)
            //请求内购
            val result = bookRepository.buyBook(bookId, 3, "", 1)
            when (result) {
                is Result.Success -> {
                    //处理内购结果
                    val data = result.data
                    if (data != null) {
                        userRepository.updatePoint(data.point.toInt())
                        chapters.value?.also {
                            it.forEach { chapter ->
                                chapter.hasAuth = 1
                            }
                            chapters.value = it
                        }

                        // When no local book is found, the local record stays as it is.
                        val book = bookRepository.getBookById(bookId)
                        book?.also {
                            it.paymentStatus = 1
                            bookRepository.saveLocalBook(it)
                        }
                        loadChapterContent(listOf(chapterId))
                        postBuyUiState(buyBookSuccess = Event(data))
                    }
                }
                is Result.Error -> {
                    postBuyUiState(exception = Event(result.exception))
                    //请求支付
                    requestPayment(listOf(chapterId))
                }
            }
        }
    }

    /**
     * Records a click event and asks the server for an order. On success it stores the order id on
     * the payment and then starts the billing flow with that payment. A second click event records
     * the outcome: is_success 1 with order_id, or 0 with err_code when the error is an
     * HttpBusinessException. Both events share extraParams, so the second event also carries the
     * fields of the first.
     */
    fun makeGooglePurchase(activity: Activity, payment: Payment) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val extraParams = JsonObject()
            var orderId: String? = null
            extraParams.addProperty("from_itemcode", StatUtil.getCurrentPayPath())
            extraParams.addProperty("vid", payment.variantId)
            // When inPrice is null, let is skipped and the property is added with a null value.
            extraParams.addProperty("in_price", payment.inPrice?.let { it / 100 })
            extraParams.addProperty("chanel", 1)

            StatUtil.recordClickEvent("tc9", clickId = "tc9_1_5", label = "", params = extraParams)
            //创建订单
            val result = bookRepository.createOrder(payment.variantId, payment.productId)
            AppLogger.debug(tag = "ReadTxtViewModel", msg = "result-->" + result)
            if (result is Result.Success) {
                val orderResult = result.data
                //订单
                orderId = orderResult?.order?.id
                payment.orderItem = orderId
                //拉起GooglePlay
                billingManager.launchBillingFlow(activity, payment)
                extraParams.addProperty("is_success", 1)
                extraParams.addProperty("order_id", orderId)
            } else if (result is Result.Error) {
                extraParams.addProperty("is_success", 0)
                if (result.exception is HttpBusinessException) {
                    val code = (result.exception as HttpBusinessException).code
                    extraParams.addProperty("err_code", code)
                }

            }
            StatUtil.recordClickEvent("tc9", clickId = "tc9_1_6", label = "", params = extraParams)
        }
    }

    /**
     * Exposes loadState read-only; writes go through postLoadState.
     */
    fun getLoadState(): LiveData<ChapterEventModel> {
        return loadState
    }

    /**
     * Replaces the whole model on each call, so a success clears a previous exception and the
     * other way round. It sets value directly, so callers must be on the main thread.
     */
    internal fun postLoadState(
        exception: Event<Exception>? = null, success: Event<String>? = null
    ) {
        loadState.value = ChapterEventModel(exception, success)
    }

    /**
     * Called with isLoading true when a purchase starts, then with the exception or the result.
     * Each call builds a new model, so any field not passed resets to false or null.
     */
    internal fun postBuyUiState(
        isLoading: Boolean = false,
        exception: Event<Exception>? = null,
        buyBookSuccess: Event<BuyResult>? = null,
        buyResponse: Boolean = false
    ) {
        buyState.value = BuyUiModel(isLoading, exception, buyBookSuccess, buyResponse)
    }

    /**
     * Follows the same replace-the-whole-model rule as postBuyUiState; only getProduct reports
     * product progress through it.
     */
    private fun postProductUiState(
        isLoading: Boolean = false,
        exception: Event<Exception>? = null,
        productRequestSuccess: Event<String>? = null
    ) {
        productState.value = GetProductUiModel(isLoading, exception, productRequestSuccess)
    }


}
