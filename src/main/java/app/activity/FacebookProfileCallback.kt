/*
 * Receives the Facebook Graph profile after a login and passes the user's name, profile link and
 * access token string to the login view model.
 */
package app.activity

import com.galvadex.audiofun.ui.activity.LoginActivity
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

internal class FacebookProfileCallback(private val loginActivity: LoginActivity, private val token: AccessToken) : GraphRequest.GraphJSONObjectCallback {

    override fun onCompleted(it: JSONObject?, response: GraphResponse?) {
        try {
            // A null profile throws here and is caught below, so no login is attempted; optString
            // returns a default instead of throwing for absent fields.
            val userName = it!!.optString("name")
            val url = it.optString("link")

            val tokenId = token.token
            val loginViewModel = loginActivity.getLoginViewModel()
            loginViewModel.login("1", tokenId, userName, url)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
