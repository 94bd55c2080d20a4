/*
 * Offers Google and Facebook sign-in and closes once LoginViewModel reports success. On the Google
 * path, the button calls signIn, which launches the sign-in intent under RC_SIGN_IN.
 * onActivityResult routes that code to handleSignInResult, which passes the account's id token,
 * name and photo URL to login. Every other result code goes to callbackManager, which delivers
 * Facebook results to the registered callback. A successful Facebook login then starts a Graph
 * "me" request handled by FacebookProfileCallback. The loginState observer acts on each error or
 * success event only once.
 */
package com.galvadex.audiofun.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.tracking.ViewIds
import app.activity.BaseActivity
import app.activity.FacebookProfileCallback
import app.audio.read.LoginViewModel
import app.util2.StatUtil
import com.galvadex.audiofun.R
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class LoginActivity : BaseActivity() {
    /**
     * Created on first use, and getLoginViewModel returns this same instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            MediaSessionCompat.b(this)
        ).get(LoginViewModel::class.java)
    }

    //google
    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Tells the Google result apart in onActivityResult, since any other code is handed to the
     * Facebook callback manager.
     */
    companion object {
        private const val RC_SIGN_IN = 16

    }


    //facebook
    private val callbackManager = CallbackManager.Factory.create()

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initViews() {
        findViewById<ImageView>(ViewIds.exit).setOnClickListener {
            finish()
        }
        //google
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestIdToken(getString(R.string.server_client_id))
            .build()
        // Asks for email, profile and an id token for server_client_id. It must be set before
        // signIn runs, which holds because clicks come after initViews.
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        //facebook
        findViewById<LoginButton>(ViewIds.facebookLoginBtn).setOnClickListener {
            // This listener only records the stat.
            StatUtil.recordClickEvent(
                "tc4",
                "tc4_1",
                "tc4_1_1",
                "",
                ""
            )
        }
        findViewById<LoginButton>(ViewIds.facebookLoginBtn).setPermissions(
            "email",
            "public_profile"
        )
        // Results reach this callback only because onActivityResult forwards non-Google codes to
        // callbackManager.
        findViewById<LoginButton>(ViewIds.facebookLoginBtn).registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult?) {
                    // Only a non-null access token goes on to the profile request, and cancel and
                    // error do nothing here.
                    loginResult?.accessToken?.let { getUser(it) }
                }

                override fun onCancel() {
                }

                override fun onError(error: FacebookException) {
                }
            }
        )


        findViewById<SignInButton>(ViewIds.googleLoginBtn).setSize(SignInButton.SIZE_WIDE)
        findViewById<SignInButton>(ViewIds.googleLoginBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                StatUtil.recordClickEvent(
                    "tc4",
                    "tc4_1",
                    "tc4_1_3",
                    "",
                    ""
                )
                signIn()
            }

        })
        // A null state is ignored. Each event is checked with handled and read through
        // getContentIfNotHandled, so an event already consumed is not acted on again.
        getLoginViewModel().loginState.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            // Falls back to login_failed when the exception carries no message.
            it.showError?.let { event ->
                if (!event.handled) {
                    event.getContentIfNotHandled()?.let { exception ->
                        MediaSessionCompat.a(
                            findViewById<ConstraintLayout>(ViewIds.mLoginToolBar),
                            exception.message ?: getString(R.string.login_failed), 0, 2
                        )
                    }
                }
            }
            // Success simply closes the screen, and its content value is not used.
            it.showSuccess?.let { event ->
                if (!event.handled) {
                    event.getContentIfNotHandled()?.let { value ->
                        finish()
                    }
                }
            }

        })

    }

    //facebook
    private fun getUser(token: AccessToken) {
        // Requests only the id, name and link fields and runs asynchronously. The reply goes to
        // FacebookProfileCallback with this activity and the token.
        val graphRequest = GraphRequest.newMeRequest(
            token,
            FacebookProfileCallback(this, token)
        )
        val bundle = Bundle()
        bundle.putString("fields", "id,name,link")
        graphRequest.parameters = bundle
        graphRequest.executeAsync()
    }

    //google
    private fun signIn() {
        val signInIntent: Intent = googleSignInClient.signInIntent
        // The result comes back in onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    //google
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else {
            // Needed for the Facebook LoginButton callback to fire at all.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    //google
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows a failed task's ApiException, which sends control to the catch
            // below.
            val account: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)

            account?.run {
                // Sends login type "3". A missing token, name or photo becomes an empty string
                // rather than null.
                getLoginViewModel().login(
                    "3",
                    this.idToken ?: "",
                    this.displayName ?: "",
                    this.photoUrl?.toString() ?: ""
                )
            }
        } catch (e: ApiException) {
            // a failed sign-in is ignored
        }
    }

    /**
     * Matches the page id used in this screen's click stats.
     */
    override fun getPageName(): String = "tc4"

    /**
     * The loginState observer and handleSignInResult reach the view model through this method.
     */
    fun getLoginViewModel(): LoginViewModel = viewModel
}
