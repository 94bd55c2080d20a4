/*
 * Backs a book detail screen: each public action launches a coroutine on the io dispatcher from
 * dispatcherProvider and reports back through one of the LiveData fields below, which the screen
 * observes. Purchase, product loading and commenting are handed to helpers that take this view
 * model as receiver or argument and post to its fields. Saving a share image runs inline here.
 * getProductCoroutine also stores the chosen chapter in currentChapter for later purchase steps.
 * The billing repository is fetched from the application and asked for its SKU details once, when
 * the view model is built.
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
import app.reader.chapter.ChapterItem
import app.util2.Event
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.BookDetail
import com.galvadex.audiofun.data.model.BuyChapterRequest
import com.galvadex.audiofun.data.model.BuyResult
import com.galvadex.audiofun.data.model.BuyUiModel
import com.galvadex.audiofun.data.model.OptUiModel
import com.galvadex.audiofun.data.model.Payment
import com.galvadex.audiofun.data.model.ProgressLoadingModel
import com.galvadex.audiofun.data.model.User
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.launch

class BookDetailViewModel(
    val userRepository: UserRepository,
    val bookRepository: BookRepository,
    val dispatcherProvider: CoroutineDispatcherProvider
) : ViewModel() {

    /**
     * Set by getProductCoroutine to the chapter picked for purchase; stays null until a chapter
     * list with at least one entry has loaded.
     */
    var currentChapter: ChapterItem? = null
    val billingManager: BillingRepository = BillingRepository.getInstance(AudioBookApp.getInstance())
    val userLiveData: LiveData<User> = userRepository.userLiveData
    val paymentOptionsLiveData = MutableLiveData<List<Payment>>()
    val vipOptionsLiveData = MutableLiveData<List<Payment>>()
    val buyLiveData = MutableLiveData<BuyUiModel>()
    val progressLiveData = MutableLiveData<ProgressLoadingModel>()
    /**
     * getProductCoroutine posts here in its fallback branch, when getBookPosition returns neither
     * 1 nor 2.
     */
    val buyChapterLiveData = MutableLiveData<Event<BuyChapterRequest>>()
    /** The buy-chapter dialog reads buyChapterLiveData under this name. */
    val chapterLiveData: MutableLiveData<Event<BuyChapterRequest>> get() = buyChapterLiveData
    val bookDetailLiveData = MutableLiveData<BookDetail>()
    val optionLiveData = MutableLiveData<OptUiModel>()
    val insShareFileLiveData = MutableLiveData<File>()
    val whatsappShareFileLiveData = MutableLiveData<File>()

    init {
        // Runs during construction, before any action below can be launched.
        billingManager.getAugmentedSkuDetails()
    }

    fun postProgressLoading(show: Boolean) {
        // postValue is used because callers run on the io dispatcher; if several posts land before
        // the main thread handles them, observers see only the last one.
        progressLiveData.postValue(ProgressLoadingModel(show))
    }

    /**
     * Every call replaces the whole BuyUiModel, so any argument left out resets to its default;
     * for example, postBuyState(saveBooks = ...) also posts loading false and showVerify false.
     */
    fun postBuyState(
        loading: Boolean = false,
        error: Event<Exception>? = null,
        saveBooks: Event<BuyResult>? = null,
        showVerify: Boolean = false
    ) {
        buyLiveData.postValue(BuyUiModel(loading, error, saveBooks, showVerify))
    }

    /**
     * As with postBuyState, fields that are not passed reset to their defaults. The comment
     * screen reads it: progress, error, success and whether the button stays enabled.
     */
    fun postCommentState(
        loading: Boolean = false,
        errState: Event<Exception>? = null,
        successState: Event<String>? = null,
        refresh: Boolean = false
    ) {
        optionLiveData.postValue(OptUiModel(loading, errState, successState, refresh))
    }

    /** Loads the purchase options for the book (whole book, VIP or chapters); see getProductCoroutine. */
    fun getProductDetail(bookId: String) {
        viewModelScope.launch(dispatcherProvider.io) {
            getProductCoroutine(bookId)
        }
    }

    fun buyChapter(bookId: String, buyType: Int, chapterId: String, count: Int) {
        viewModelScope.launch(dispatcherProvider.io) {
            BuyChapterCoroutine2(this@BookDetailViewModel, bookId, buyType, chapterId, count).invoke()
        }
    }

    fun makeGooglePurchase(payment: Payment, activity: Activity) {
        viewModelScope.launch(dispatcherProvider.io) {
            // The package-qualified name selects the top-level makeGooglePurchase rather than this
            // member of the same name, and passes the view model so that function can post
            // results.
            app.audio.read.makeGooglePurchase(this@BookDetailViewModel, payment, activity)
        }
    }

    fun addComment(bookId: String, score: String, content: String) {
        viewModelScope.launch(dispatcherProvider.io) {
            AddCommentCoroutine2(this@BookDetailViewModel, bookId, score, content).invoke()
        }
    }

    fun saveShareImage(coverPath: String, share: Int) {
        viewModelScope.launch(dispatcherProvider.io) {
            // submit returns a future for the downloaded file; get below blocks this io coroutine
            // until the download completes or throws, and the catch handles the throw.
            val imageView = Glide.with(AudioBookApp.getInstance()).download(coverPath).submit(0, 0)
            // A failed download posts null to the matching LiveData, as a failed copy does.
            try {
                val source = imageView.get()
                // A share value of 1 selects insShareFileLiveData and its temp file; any other
                // value selects whatsappShareFileLiveData. Both paths are fixed names in the same
                // folder under external storage, so repeated shares reuse one path.
                if (share == 1) {
                    val target =
                        File(Environment.getExternalStorageDirectory().absolutePath + "/Tacoleer/ins_share_temp.jpg")
                    // The target is posted only when MediaSessionCompat.b returns true; false
                    // posts null, so observers must handle a null file.
                    if (MediaSessionCompat.b(source, target))
                        insShareFileLiveData.postValue(target)
                    else
                        insShareFileLiveData.postValue(null)
                } else {
                    val target =
                        File(Environment.getExternalStorageDirectory().absolutePath + "/Tacoleer/whatsapp_share_temp.jpg")
                    if (MediaSessionCompat.b(source, target))
                        whatsappShareFileLiveData.postValue(target)
                    else
                        whatsappShareFileLiveData.postValue(null)
                }
            } catch (e: Exception) {
                if (share == 1) insShareFileLiveData.postValue(null) else whatsappShareFileLiveData.postValue(null)
            }
        }
    }
}
