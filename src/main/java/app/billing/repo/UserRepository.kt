/*
 * Keeps the signed-in user in step between the remote book service, a local session store and
 * LiveData observers. Device login, open login, refresh and point changes all go through
 * updateUser, which merges the token, writes the cached user and preference keys, then publishes
 * the user. After a successful logout, clearSession resets the token, cached user and most of
 * those keys. The other remote calls are passed on with their Success or Error wrapped again.
 * getInstance holds one repository per process, so arguments passed after the first call are
 * ignored.
 */
package app.billing.repo

import android.os.Build
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.book.db.UserSessionStore
import app.data.remote.book.BookRemoteSource
import app.data.remote.book.getSwitchConf
import app.data.remote.book.getUserCoupon
import app.data.remote.book.getUserInfo
import app.data.remote.book.getUserPointStory
import app.data.remote.book.loginByDevice
import app.data.remote.book.loginByOpen
import app.data.remote.book.logout
import app.data.remote.book.setPushToken
import app.util2.DeviceUtils
import app.util2.StatUtil
import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.OperationResult
import com.galvadex.audiofun.data.model.Result
import com.galvadex.audiofun.data.model.SwitchConfResult
import com.galvadex.audiofun.data.model.User
import com.galvadex.audiofun.data.model.UserChargeRecordBean
import com.galvadex.audiofun.data.model.UserGiftCertificate
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.TimeZone

/**
 * The constructor is private, so instances come only from getInstance in the companion object.
 */
class UserRepository private constructor(
    private val localSource: UserSessionStore,
    private val remoteSource: BookRemoteSource,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    val userLiveData: MutableLiveData<User> = MutableLiveData()
    val loggedInLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /** The other names callers use for this repository and its user. */
    val userStore: UserRepository get() = this
    /**
     * The JVM name is changed because the default getter name getUser would clash with the
     * getUser() method below.
     */
    val user: User? @JvmName("userRef") get() = getUser()
    val currentUser: User? get() = getUser()
    fun currentUser(): User? = getUser()
    val userData: MutableLiveData<User> get() = userLiveData


    init {
        // postValue delivers on the main thread later, so observers see the stored user, or null,
        // only after the main loop runs.
        userLiveData.postValue(localSource.loadUser())
    }

    suspend fun getSwitchConf(): Result<SwitchConfResult> {
        return when (val result = remoteSource.getSwitchConf()) {
            is Result.Success -> {
                Result.Success(result.data)
            }
            is Result.Error -> {
                Result.Error(result.exception)
            }
        }
    }

    /**
     * The local session is cleared only when the server reports success; on error the token stays
     * and isLoggedIn still returns true.
     */
    suspend fun logout(): Result<OperationResult> {
        return when (val result = remoteSource.logout()) {
            is Result.Success -> {
                clearSession()
                result
            }
            else -> result
        }
    }


    /**
     * This writes the same preference keys that updateUser fills. The platform id is reset to -1,
     * while updateUser stores 0 for a null platform id.
     */
    fun clearSession() {
        localSource.token = null
        localSource.cachedUser = null
        val editor = localSource.prefs.edit()
        editor.putString("KEY_USER_ID", null)
        editor.putInt("KEY_USER_PINT", 0)
        editor.putInt("KEY_USER_PLATFORM_ID", -1)
        editor.putString("KEY_USER_AVATAR", null)
        editor.putString("KEY_USER_NAME", null)
        editor.putString("KEY_ACCESS_TOKEN", null)
        editor.putString("KEY_USER_LANG", null)
        editor.apply()
    }

    /**
     * Each call launches in a new scope with its own Job, tied to no lifecycle, and returns that
     * Job. Errors are dropped, and a null userInfo makes updateUser return without writing.
     */
    fun refreshUser() = CoroutineScope(Job() + dispatcherProvider.io).launch {
        when (val resultUser = remoteSource.getUserInfo()) {
            is Result.Success -> {
                updateUser(resultUser.data?.userInfo)
            }
            else -> {

            }
        }
    }

    /**
     * Only the stored token decides this, not whether a cached user exists.
     */
    fun isLoggedIn(): Boolean {
        return !localSource.token.isNullOrEmpty()
    }

    suspend fun getUserCoupon(status: Int, page: Int): Result<UserGiftCertificate> {
        return when (val result = remoteSource.getUserCoupon(status, page)) {
            is Result.Success -> {
                Result.Success(result.data)
            }
            is Result.Error -> {
                return Result.Error(result.exception)
            }
        }
    }

    suspend fun getUserPointStory(
        pointType: Int,
        page: Int,
        pageSize: Int
    ): Result<UserChargeRecordBean> {
        return when (val result = remoteSource.getUserPointStory(pointType, page, pageSize)) {
            is Result.Success -> {
                Result.Success(result.data)
            }

            is Result.Error -> {
                return Result.Error(result.exception)
            }
        }
    }

    /**
     * The default arguments are evaluated on each call. force is handed to updateUser, where true
     * stops an empty token in the response from being replaced by the stored one.
     */
    suspend fun loginByDevice(
        deviceId: String = DeviceUtils.getDeviceId(AudioBookApp.AppHolder.getInstance().applicationContext),
        deviceSecret: String = DeviceUtils.getAndroidId(),
        force: Boolean = false
    ): Result<User> {
        AppsFlyerLib.getInstance().logEvent(AudioBookApp.AppHolder.getInstance().applicationContext,"AuthStart",emptyMap())
        StatUtil.recordClickEvent("tc9", curButton = "tc9_1_3", remark = "")
        // rawOffset is in milliseconds and leaves out daylight saving. For UTC+8 it is 28800000 /
        // 1000 = 28800 seconds.
        val tzOffset = TimeZone.getDefault().rawOffset / 1000
        val deviceModel = DeviceUtils.getModel()
        val resVersion = Build.VERSION.RELEASE
        val brand = Build.BRAND
        val result = remoteSource.loginByDevice(
            deviceId,
            deviceSecret,
            deviceModel,
            resVersion,
            brand,
            "sp",
            "google_play",
            tzOffset,
        )
        val param = JsonObject()
        if (result is Result.Success) {
            updateUser(result.data, force)
            AppsFlyerLib.getInstance().logEvent(AudioBookApp.AppHolder.getInstance().applicationContext,"AuthEnd",emptyMap())
            param.addProperty("is_success", 1)
            // The Task is read without waiting, so the push token is sent only if the Task has
            // already finished successfully. The result of setPushToken is not checked.
            FirebaseMessaging.getInstance().token.run {
                if (isSuccessful) {
                    this.result?.let { setPushToken(it) }
                }
            }
        } else {
            AppsFlyerLib.getInstance().logEvent(AudioBookApp.AppHolder.getInstance().applicationContext,"AuthErr",emptyMap())
            param.addProperty("is_success", 0)
        }
        // This closing event carries is_success as 1 or 0, so each attempt logs one start event
        // and one end event.
        StatUtil.recordClickEvent("tc9", curButton = "tc9_1_4", remark = "", extend = param)
        return result
    }

    suspend fun loginByOpen(
        openId: String,
        openKey: String,
        nickname: String,
        avatarUrl: String,
        gender: String,
        deviceId: String = DeviceUtils.getAndroidId()
    ): Result<User> {
        val deviceModel = DeviceUtils.getModel()
        val resVersion = DeviceUtils.getOsVersion()
        val brand = DeviceUtils.getBrand()
        DeviceUtils.getPlaceholderId()
        val result = remoteSource.loginByOpen(
            openId,
            openKey,
            nickname,
            avatarUrl,
            gender,
            deviceId,
            deviceModel,
            resVersion,
            brand,
            "sp",
            "google_play"
        )
        // force is false here, so if the response has no token, the stored token is kept.
        if (result is Result.Success) {
            updateUser(result.data, false)
        }
        return result
    }

    suspend fun setPushToken(pushToken: String): Result<Any> {
        val deviceId = DeviceUtils.getDeviceId(AudioBookApp.AppHolder.getInstance())
        return when (val result = remoteSource.setPushToken(pushToken, deviceId)) {
            is Result.Success -> {
                Result.Success(result.data)
            }

            is Result.Error -> {
                Result.Error(result.exception)
            }
        }

    }

    /**
     * If no user is stored, user is null and updateUser returns without writing anything.
     */
    fun updatePoint(point: Int) {
        val user = localSource.loadUser()
        user?.point = point
        updateUser(user)
    }

    /**
     * Each call reads the local store again. The user, currentUser and userRef aliases all come
     * here.
     */
    fun getUser(): User? {
        return localSource.loadUser()
    }

    /**
     * The passed object is changed in place. For example, with stored token "abc", an incoming
     * user with an empty token and force false ends up with token "abc". With force true it keeps
     * its empty token in cachedUser, while localSource.token and KEY_ACCESS_TOKEN keep the old
     * value, because only non-empty tokens are written.
     */
    fun updateUser(user: User?, force: Boolean = false) {
        if (user == null) return
        if (!force) {
            if (user?.token.isNullOrEmpty() && !localSource.loadUser()?.token.isNullOrEmpty()) {
                user.token = localSource.loadUser()?.token ?: ""
            }
        }
        localSource.cachedUser = user
        val editor = localSource.prefs.edit()
        if (!user.token.isNullOrEmpty()) {
            localSource.token = user.token
            localSource.cachedUser?.token = user.token
            editor.putString("KEY_ACCESS_TOKEN", user.token)
        }
        editor.putString("KEY_USER_ID", user.userId)
        editor.putInt("KEY_USER_PINT", user.point)
        editor.putInt("KEY_USER_COUPON", user.coupon)
        // A null platform id is stored as 0.
        editor.putInt("KEY_USER_PLATFORM_ID", user.platformId ?: 0)
        editor.putString("KEY_USER_AVATAR", user.avatar)
        editor.putString("KEY_USER_NAME", user.nickname)
        editor.putString("KEY_USER_LANG", user.lang)
        editor.putLong("KEY_USER_VIP_VALID_TIME", user.getVipExpiredMilliTime())
        editor.apply()
        // LiveData allows setValue only on the main thread. From other threads, postValue queues
        // the update, so the new user reaches observers later.
        if (Looper.getMainLooper().thread === Thread.currentThread()) {//是否在主线程
            userLiveData.setValue(user)
        } else {
            userLiveData.postValue(user)
        }
    }

    companion object {
        @Volatile
        private var instance: UserRepository? = null

        fun getInstance(
            localSource: UserSessionStore,
            remoteSource: BookRemoteSource,
            dispatcherProvider: CoroutineDispatcherProvider
        ): UserRepository {
            // This is double-checked locking on the volatile field. The second null check inside
            // synchronized stops two threads from each creating a repository.
            return instance ?: synchronized(this) {
                instance ?: UserRepository(localSource, remoteSource, dispatcherProvider)
                    .also { instance = it }
            }
        }
    }
}
