package app.book.db

import android.content.Context
import android.content.SharedPreferences
import com.galvadex.audiofun.data.model.User

/**
 * The signed-in user's session: the access token sent with every request, and the user as
 * UserRepository last stored it in [prefs].
 */
class UserSessionStore(context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences("user_session", Context.MODE_PRIVATE)

    var token: String? = prefs.getString("KEY_ACCESS_TOKEN", null)

    var cachedUser: User? = null

    /**
     * The cached user, else the one stored in [prefs]; null when no user id is stored.
     */
    fun loadUser(): User? {
        cachedUser?.let { return it }
        val userId = prefs.getString("KEY_USER_ID", null) ?: return null
        return User(
            token = prefs.getString("KEY_ACCESS_TOKEN", null),
            userId = userId,
            nickname = prefs.getString("KEY_USER_NAME", null),
            avatar = prefs.getString("KEY_USER_AVATAR", null),
            point = prefs.getInt("KEY_USER_PINT", 0),
            coupon = prefs.getInt("KEY_USER_COUPON", 0),
            platformId = prefs.getInt("KEY_USER_PLATFORM_ID", 0),
            lang = prefs.getString("KEY_USER_LANG", null),
            vipExpiredTime = prefs.getLong("KEY_USER_VIP_VALID_TIME", 0L) / 1000
        ).also { cachedUser = it }
    }
}
