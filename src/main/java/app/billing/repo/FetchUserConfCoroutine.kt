package app.billing.repo

import com.galvadex.audiofun.data.model.Result

/**
 * description : 获取用户配置
 */
suspend fun BookRepository.fetchUserConf(){
    val result = userConfCoroutine(remoteSource)
    if (result is Result.Success) {
        // 只保留状态为1的购买选项
        result.data?.bookConf?.let { bookConf ->
            payConfs.addAll(
                bookConf.buyChoices.filter { payConf ->
                    payConf.status == 1
                }
            )
        }
    }
}
