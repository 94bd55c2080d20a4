package app.audio.read

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.repo.CoroutineDispatcherProvider
import app.billing.repo.UserRepository
import app.util2.DeviceUtils
import app.util2.Event
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.Result
import com.galvadex.audiofun.data.model.User
import kotlinx.coroutines.launch

class LoginViewModel(
    private val userRepository: UserRepository,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : ViewModel() {

    val loginState = MutableLiveData<LoginUiModel>()

    fun login(platformId: String, platformToken: String, nickname: String, avatar: String) {
        // The repository call runs on the io dispatcher; the state is posted to the main thread.
        viewModelScope.launch(dispatcherProvider.io) {
            // The application context is used, so no activity is held by the coroutine.
            val deviceId = DeviceUtils.getDeviceId(AudioBookApp.getInstance().applicationContext)
            when (val result = userRepository.loginByOpen(deviceId, platformId, platformToken, nickname, avatar)) {
                is Result.Success -> {
                    result.data?.let {
                        updateLoginUiModel(showSuccess = Event(it))
                    } ?: run {
                        // A success carrying no user is reported as an error rather than ignored.
                        updateLoginUiModel(showError = Event(Exception("user is null")))
                    }
                }
                is Result.Error -> {
                    updateLoginUiModel(showError = Event(result.exception), enableLoginButton = true)
                }
            }
        }
    }

    /**
     * Any argument left out falls back to its default, so each call hides progress and disables
     * the button unless told otherwise.
     */
    private fun updateLoginUiModel(
        showProgress: Boolean = false,
        showError: Event<Exception>? = null,
        showSuccess: Event<User>? = null,
        enableLoginButton: Boolean = false) {
        loginState.postValue(LoginUiModel(showProgress, showError, showSuccess, enableLoginButton))
    }
}
