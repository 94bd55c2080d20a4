/*
 * Loads the user configuration from the remote source and appends its buy choices with status 1 to
 * payConfs.
 */
package app.billing.repo

import app.data.remote.book.getUserConf
import com.galvadex.audiofun.data.model.Result

/**
 * description : 获取用户配置
 */
suspend fun BookRepository.fetchUserConf(){
    val result = remoteSource.getUserConf()
    // On a failure, a null body or a null bookConf, payConfs is left unchanged; existing entries
    // are never cleared.
    if (result is Result.Success) {
        // 只保留状态为1的购买选项
        result.data?.bookConf?.let { bookConf ->
            payConfs.addAll(
                bookConf.getBuyChoices().filter { payConf ->
                    payConf.status == 1
                }
            )
        }
    }
}
