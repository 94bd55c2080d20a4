package app.audio.read

import app.util2.DeviceUtils
import app.util2.PrefsStore
import com.galvadex.audiofun.data.model.Result
import java.util.UUID

suspend fun fakeLoginByDevice(viewModel: MainViewModel) {
    // The current session ends before the new device login.
    viewModel.userRepository.logout()
    val fakeDeviceId = UUID.randomUUID().toString()
    // Each call makes a new id and overwrites the one stored before.
    PrefsStore.putPreference("fakeDeviceId", fakeDeviceId)

    val fakeAndroidId = DeviceUtils.getFakeAndroidId()

    val loginByDeviceResult = viewModel.userRepository.loginByDevice(fakeDeviceId, fakeAndroidId, true)

    //执行登录接口之后，再清理掉一遍数据
    if (loginByDeviceResult is Result.Success) {
        viewModel.bookRepository.clearLocalBooks()
    }

    // The new device session starts with the new user's bookshelf.
    viewModel.fetchBookshelf()
}
