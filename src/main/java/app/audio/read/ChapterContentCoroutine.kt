/*
 * Fetches the content of each chapter in list order, one request at a time, and logs start, end
 * and error events to AppsFlyer with the book and chapter ids. Each success posts the chapter id
 * as a load success, and each failure posts its exception without stopping the loop.
 */
package app.audio.read

import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.data.model.Result
import app.reader.chapter.ChapterItem
import app.util2.Event
import app.helper.StrUtil

/**
 * description: requestChapterContent
 */
class ChapterContentCoroutine(private val viewModel: ReadTxtViewModel, private val list:List<ChapterItem>): SuspendCustomAction<Unit>{
    override suspend fun invoke() {
        list.forEach {item->
            val infoMap = mapOf("bookid" to item.bookId,
                    "chapterid" to item.chapterId)

            StrUtil.trackEvent(AppsFlyerLib.getInstance(), "BookReadApiStart", infoMap )
            val result = viewModel.bookRepository.requestChapterContent(item.chapterId)
            when(result){
                is Result.Success -> {
                    StrUtil.trackEvent(AppsFlyerLib.getInstance(), "BookReadApiEnd", infoMap )
                    val r = result.data
                    r?.apply {
                        // Overwritten for every successful chapter with data, so after the loop
                        // readInfo holds the last such chapter's first-read and free-limit values.
                        viewModel.readInfo.value = FirstReadLimitTips(firstRead, freeLimitTime)
                    }
                    viewModel.postLoadState(success = Event(item.chapterId))
                }
                is Result.Error -> {
                    StrUtil.trackEvent(AppsFlyerLib.getInstance(), "BookReadApiErr", infoMap )
                    viewModel.postLoadState(exception = Event(result.exception))
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
