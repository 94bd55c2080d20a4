/*
 * Backs the audio read screen with LiveData for loading, chapters, purchases, payments, share
 * images and the current user. Building it queries SKU details on the billing repository held in
 * database. getShareImagePath downloads a cover through Glide on the IO dispatcher, builds a file
 * path from the type and posts the outcome to one of two share-image LiveData. emitBuyState packs
 * the purchase flags into one BuyUiModel, and the goRead extension uses this class's repositories
 * and loading LiveData.
 */
package app.audio.read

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
import com.galvadex.audiofun.data.model.BuyChapterRequest
import com.galvadex.audiofun.data.model.BuyResult
import com.galvadex.audiofun.data.model.BuyUiModel
import com.galvadex.audiofun.data.model.Chapter
import com.galvadex.audiofun.data.model.Payment
import com.galvadex.audiofun.data.model.User
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import java.io.File

class AudioReadViewModel(
    val userRepository: UserRepository,
    val bookRepository: BookRepository,
    val dispatcherProvider: CoroutineDispatcherProvider,
) : ViewModel() {

    var reader: ChapterItem? = null

    val loadingLiveData = MutableLiveData<Boolean>()
    val chaptersLiveData = MutableLiveData<List<Chapter>>()
    val buyLiveData = MutableLiveData<BuyUiModel>()
    val buyChapterResult = MutableLiveData<Event<BuyChapterRequest>>()
    val paymentsLiveData = MutableLiveData<List<Payment>>()
    val vipPaymentsLiveData = MutableLiveData<List<Payment>>()
    val finishedLiveData = MutableLiveData<Boolean>()
    val database = BillingRepository.getInstance(AudioBookApp.getInstance())
    val shareImageLiveData = MutableLiveData<File>()
    val insShareImageLiveData = MutableLiveData<File>()
    /**
     * Exposes the repository's own LiveData under a read-only type, so user updates come from
     * UserRepository.
     */
    val user: LiveData<User> = userRepository.userLiveData

    fun getShareImagePath(coverPath: String, type: Int) {
        viewModelScope.launch(dispatcherProvider.io) {
            // submit returns a future, and get() below blocks until the download finishes or
            // fails, which is why this runs on the io dispatcher.
            val futureTarget = Glide.with(AudioBookApp.getInstance())
                .download(coverPath)
                .submit(0, 0)
            try {
                val sourceFile = futureTarget.get()

                // Type 1 selects ins_share_temp.jpg and any other value selects
                // whatsapp_share_temp.jpg in the Loudleaf folder of external storage; only the
                // File path is built here.
                val targetFile = if (type == 1) {
                    val sdCardDir = Environment.getExternalStorageDirectory()
                    val sdPath = sdCardDir.absolutePath + "/Loudleaf/ins_share_temp.jpg"
                    File(sdPath)
                } else {
                    val sdCardDir = Environment.getExternalStorageDirectory()
                    val sdPath = sdCardDir.absolutePath + "/Loudleaf/whatsapp_share_temp.jpg"
                    File(sdPath)
                }

                // runs on a background dispatcher, so values are posted
                if (type == 1) {
                    // Null is posted when the copy call returns false or anything throws.
                    shareImageLiveData.postValue(
                        if (MediaSessionCompat.b(sourceFile, targetFile)) targetFile else null
                    )
                } else {
                    insShareImageLiveData.postValue(
                        if (MediaSessionCompat.b(sourceFile, targetFile)) targetFile else null
                    )
                }
            } catch (_: Exception) {
                // Posts null to the LiveData that the type selects, so an observer gets an answer
                // even when the download or file step throws.
                if (type == 1) shareImageLiveData.postValue(null) else insShareImageLiveData.postValue(null)
            }
        }
    }

    /**
     * Uses postValue, so coroutines on any dispatcher can call it. Omitted arguments fall back to
     * false or null, which clears earlier state.
     */
    fun emitBuyState(
        loading: Boolean = false,
        buyResult: Event<Exception>? = null,
        chapterResult: Event<BuyResult>? = null,
        finished: Boolean = false,
    ) {
        // If several posts arrive before the main thread runs, LiveData delivers only the last
        // one.
        buyLiveData.postValue(BuyUiModel(loading, buyResult, chapterResult, finished))
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so database is already
     * set before this query runs.
     */
    init {
        database.querySkuDetails()
    }
}
