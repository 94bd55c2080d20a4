/*
 * Hosts the app's three tabs and routes incoming links to book detail, reading and web screens.
 * initViews picks the starting tab from a stored preference, attaches a MainClickListener to the
 * tab views and observes MainViewModel state. It then processes the launch intent's link, deferred
 * and Firebase dynamic links, the last-read book and any cached campaign value. Every link source
 * goes through handleDeepLink, which acts only for a logged-in user and otherwise keeps the uri
 * and starts device login. Permission results are split into granted and denied lists and reported
 * to the EasyPermissions callbacks this class implements; a permanent denial opens a settings
 * dialog under request code 16061.
 */
package com.galvadex.audiofun.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout

import androidx.activity.viewModels
import kotlinx.coroutines.launch

import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.widget.textview.CheckableTextView
import com.facebook.applinks.AppLinkData
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.messaging.FirebaseMessaging

import app.activity.BaseActivity
import app.activity.MainBookObserver
import app.activity.MainStringObserver
import app.activity.MainFlagObserver
import app.activity.MainClickListener
import app.activity.MainIntegerObserver
import app.audio.read.MainViewModel
import app.audio.read.setPushToken
import app.billing.repo.fetchUserConf
import app.billing.repo.syncTime
import app.bookshelf.FeaturedFragment
import app.bookshelf.BookShelfFragment
import app.bookshelf.MineFragment
import app.bookshelf.TrackedFragment
import app.util2.PrefsStore
import app.util2.StatUtil
import app.audio.book.util.SystemUtil
import app.util2.AppLogger

import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.util.HashMap

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.helper.PermissionHelper

/**
 * Implements PermissionCallbacks itself, so onRequestPermissionsResult can report results straight
 * back to this activity.
 */
class MainActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Indexed like fragments and like the tab numbers used by selectTab: 0 book shelf, 1 featured,
     * 2 mine.
     */
    lateinit var selectionViews: Array<Checkable>
    lateinit var fragments: Array<TrackedFragment>
    /**
     * Holds whatever uri handleDeepLink last received, including null, so every call overwrites
     * it.
     */
    var currentDeepLinkUri: Uri? = null
    var stateCode: Int = 5
    var selectedTab: Int = 1
    /**
     * Created lazily on first access through the viewModels delegate with the factory given here.
     */
    val viewModel: MainViewModel by viewModels { MediaSessionCompat.b(this) }

    fun onTabClicked(view: View) {
        // Maps the clicked view to a tab index; a view that matches none of the three tab views
        // falls back to tab 0.
        selectTab(if (view == findCachedView(R.id.mMainCheckBookShelf)) 0 else if (view == findCachedView(R.id.mMainCheckFeatured)) 1 else if (view == findCachedView(R.id.mMainCheckMine)) 2 else 0)
    }

    fun selectTab(index: Int) {
        // Reselecting the current tab returns early, so no empty transaction is committed and the
        // fragment is not shown twice.
        if (index == selectedTab) {
            return
        }
        selectionViews[selectedTab].isChecked = false
        selectionViews[index].isChecked = true
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.hide(fragments[selectedTab])
        // 触发可见性变化回调
        fragments[selectedTab].onVisibilityChanged(true)
        // Only the starting fragment is added in initViews, so each other tab's fragment is added
        // on its first selection and only shown afterwards; for example, going from tab 1 to tab 0
        // the first time adds BookShelfFragment into contentContainer.
        if (fragments[index].isAdded) {
            transaction.show(fragments[index]).commit()
        } else {
            transaction.add(R.id.contentContainer, fragments[index]).commit()
        }
        fragments[index].onVisibilityChanged(false)
        // Updated only after the transaction, since the lines above still need the old index to
        // hide and uncheck the previous tab.
        selectedTab = index
    }

    override fun initViews() {
        // Held weakly so the application-wide holder does not keep a destroyed activity alive.
        AudioBookApp.AppHolder.instance.mainActivityRef = WeakReference<MainActivity>(this)

        selectionViews = arrayOf<Checkable>(
            findCachedView(R.id.mMainCheckBookShelf) as CheckableTextView,
            findCachedView(R.id.mMainCheckFeatured) as CheckableTextView,
            findCachedView(R.id.mMainCheckMine) as CheckableTextView
        )
        this.fragments =
            arrayOf<TrackedFragment>(
                BookShelfFragment(),
                FeaturedFragment(), MineFragment()
            )
        // A stored true flag starts the user on the book shelf tab; otherwise, including on first
        // launch when the default false applies, the featured tab is used.
        if (PrefsStore.getPreference("bookShelfAlreadyBook", false)) {
            selectedTab = 0
            (findCachedView(R.id.mMainCheckBookShelf) as CheckableTextView).isChecked = true
            supportFragmentManager.beginTransaction().add(
                R.id.contentContainer,
                fragments[0]
            )
                .show(fragments[0]).commit()
        } else {
            selectedTab = 1
            (findCachedView(R.id.mMainCheckFeatured) as CheckableTextView).isChecked = true
            supportFragmentManager.beginTransaction().add(
                R.id.contentContainer,
                fragments[1]
            )
                .show(fragments[1]).commit()
        }

        // One shared listener instance serves all three tab views.
        MainClickListener(this).also { checkChangeListener ->
            (findCachedView(R.id.mMainCheckBookShelf) as CheckableTextView).setOnClickListener(checkChangeListener)
            (findCachedView(R.id.mMainCheckFeatured) as CheckableTextView).setOnClickListener(checkChangeListener)
            (findCachedView(R.id.mMainCheckMine) as CheckableTextView).setOnClickListener(checkChangeListener)
        }

        // The activity is the lifecycle owner, so these observers receive updates only while it is
        // active and are removed when it is destroyed.
        viewModel.loadState.observe(
            this,
            MainIntegerObserver(this)
        )
        viewModel.currentBook.observe(this, MainBookObserver(this))
        viewModel.bookIdToOpen.observe(
            this,
            MainStringObserver(this)
        )
        viewModel.loggedIn.observe(this, MainFlagObserver(this))

        // Each handleDeepLink call passes its own number, which only ends up in the logged event
        // name and tells the sources apart: 2 here, 3 deferred app link, 4 Firebase dynamic link,
        // 5 a new intent.
        handleDeepLink(intent?.data, 2)
        //firebase
        handleFirebaseLinks()

        // 跳转上次阅读
        PrefsStore.getPreference("lastReadingBookId", "").let { bookId ->
            if (bookId.isNotBlank()) {
                // A blank stored id means no earlier reading session, so nothing is logged or
                // opened.
                AppsFlyerLib.getInstance().logEvent(
                    this,
                    "LastReadBookOpen",
                    mapOf("bookid" to bookId)
                )
                viewModel.jumpToBook(bookId)
            }
        }
        // 跳转到campaign书籍
        if (AudioBookApp.AppHolder.instance.cachedValue.isNotEmpty()){
            // The cached value is consumed once and then cleared so a later initViews does not
            // handle the same campaign again.
            viewModel.handleCampaign(AudioBookApp.AppHolder.instance.cachedValue)
            AudioBookApp.AppHolder.instance.cachedValue = ""
        }
        // 同步服务器时间
        MediaSessionCompat.a(viewModel).launch(viewModel.dispatcherProvider.io) { AudioBookApp.AppHolder.instance.repository.syncTime() }
        // 拉取用户配置
        MediaSessionCompat.a(viewModel).launch(viewModel.dispatcherProvider.io) { AudioBookApp.AppHolder.instance.repository.fetchUserConf() }
        // app boot
        AppsFlyerLib.getInstance().logEvent(applicationContext, "AppBoot", emptyMap<String, Any>())

        // Logged at error level under the LocalHistory tag, though the message is just the system
        // language.
        AppLogger.error("LocalHistory", SystemUtil.getSystemLanguage())
        StatUtil.recordAction(
            "",
            "tc9_1",
            "tc9_1_1",
            ""
        )
        StatUtil.scheduleReport()
        // 加载开关配置
        if (viewModel.isLoggedIn()) {
            viewModel.getSwitchConf()
        }

        // 获取Firebase token
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                task.result?.let {
                    // Only a successful task with a non-null token is passed on, and the push
                    // token is stored on the io dispatcher off the main thread.
                    MediaSessionCompat.a(viewModel).launch(viewModel.dispatcherProvider.io) { setPushToken(viewModel, it) }
                }
            }
        }
    }

    /**
     * Supplies the layout that holds contentContainer and the three tab views looked up through
     * findCachedView.
     */
    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Reacts only to 16061, the same request code given to the settings dialog built in
        // onPermissionsDenied.
        if (requestCode == 16061) {
            val contentContainer = findCachedView(R.id.contentContainer) as FrameLayout
            MediaSessionCompat.a(contentContainer, getString(R.string.enable_permission), -1)
        }
    }

    override
    fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handleFirebaseLinks reads the dynamic link from the activity's intent.
        setIntent(intent)

        // Handles the new intent's data directly, since initViews only processed the intent the
        // activity was created with.
        handleDeepLink(intent?.data, 5)

        handleFirebaseLinks()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The super call runs first, then results are sorted here by index, so permissions and
        // grantResults are expected to have the same length.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The only listener is this activity, so both the callbacks and the annotated-method
        // search below act on MainActivity.
        val listeners = arrayOf<Any>(this)

        val granted = ArrayList<String>()
        val denied = ArrayList<String>()
        var i = 0
        val len = permissions.size
        while (i < len) {
            val perm = permissions[i]
            // Example: permissions [A, B] with results [GRANTED, DENIED] give granted [A] and
            // denied [B]; both callbacks then fire, and annotated methods are skipped because
            // denied is not empty.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm)
            } else {
                denied.add(perm)
            }
            i++
        }

        for (`object` in listeners) {
            // Report granted permissions, if any.
            if (granted.isNotEmpty() && `object` is EasyPermissions.PermissionCallbacks) {
                `object`.onPermissionsGranted(requestCode, granted)
            }

            // Report denied permissions, if any.
            if (denied.isNotEmpty() && `object` is EasyPermissions.PermissionCallbacks) {
                `object`.onPermissionsDenied(requestCode, denied)
            }

            // Automatically check for annotated methods.
            if (granted.isNotEmpty() && denied.isEmpty()) {
                var clazz: Class<*>? = `object`.javaClass
                // A class name ending in an underscore that also implements the AndroidAnnotations
                // HasViews interface counts as a generated subclass, so the search starts from its
                // superclass; without that library on the classpath the check gives false.
                val isGeneratedClass = if (`object`.javaClass.simpleName.endsWith("_")) {
                    try {
                        Class.forName("org.androidannotations.api.view.HasViews").isInstance(`object`)
                    } catch (e: ClassNotFoundException) {
                        false
                    }
                } else {
                    false
                }
                if (isGeneratedClass) {
                    clazz = clazz?.superclass
                }
                // Walks up the whole class hierarchy, so a matching method declared in a
                // superclass such as BaseActivity is invoked as well.
                while (clazz != null) {
                    val methods = clazz.declaredMethods
                    for (method in methods) {
                        val ann = method.getAnnotation(
                            AfterPermissionGranted::class.java
                        )
                        if (ann != null) {
                            // Check for annotated methods with matching request code.
                            if (ann.value == requestCode) {
                                // Method must be void so that we can invoke it
                                val params =
                                    method.parameterTypes
                                // A matching method that takes parameters throws instead of being
                                // invoked, because no arguments are available to pass.
                                if (params.isNotEmpty()) {
                                    throw RuntimeException(
                                        "Cannot execute method " + method.name + " because it is non-void method and/or has input parameters."
                                    )
                                }

                                try {
                                    if (!method.isAccessible) {
                                        // Made accessible so private annotated methods can be
                                        // called too.
                                        method.isAccessible = true
                                    }
                                    method.invoke(`object`)
                                } catch (e: IllegalAccessException) {
                                    // Failures inside the invoked method are logged rather than
                                    // rethrown, so the remaining methods are still visited.
                                    Log.e(
                                        "EasyPermissions",
                                        "runDefaultMethod:IllegalAccessException",
                                        e
                                    )
                                } catch (e: InvocationTargetException) {
                                    Log.e(
                                        "EasyPermissions",
                                        "runDefaultMethod:InvocationTargetException",
                                        e
                                    )
                                }
                            }
                        }
                    }
                    clazz = clazz.superclass
                }
            }
        }
    }

    /**
     * Both lookups are asynchronous, and each link they find goes through handleDeepLink from its
     * callback; since onNewIntent calls this too, the deferred link is fetched again on every new
     * intent.
     */
    fun handleFirebaseLinks() {
        // The callback receives null when there is no deferred link, and then nothing happens.
        AppLinkData.fetchDeferredAppLinkData(this) {
            if (it != null) {
                val targetUri = it.targetUri
                AppsFlyerLib.getInstance().logEvent(
                    applicationContext, "fetchDeferredAppLink_" + targetUri,
                    emptyMap<String, Any>()
                )
                handleDeepLink(targetUri, 3)
            }
        }

        // Reads the dynamic link from the current intent, which is why onNewIntent calls setIntent
        // before this runs.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                if (pendingDynamicLinkData != null) {
                    handleDeepLink(pendingDynamicLinkData.link, 4)
                }
            }
            .addOnFailureListener(this) { e -> }
    }

    fun handleDeepLink(uri: Uri?, flag: Int) {
        currentDeepLinkUri = uri
        // The event is logged for every call, even a null uri, with the source number and uri in
        // the event name.
        AppsFlyerLib.getInstance().logEvent(applicationContext, "handleDeepLink_" + flag + "_" + uri, emptyMap<String, Any>())
        uri?.let {
            uri.host?.let { host ->
                if ("app" == host || "deeplink.example" == host) {
                    if (viewModel.isLoggedIn()) {
                        // The last path segment picks the action, and a segment matching none of
                        // the cases is ignored.
                        uri.lastPathSegment?.let { path ->
                            when (path) {
                                "bookdetail" -> {
                                    uri.getQueryParameter("bookid")?.let { bookId ->
                                        val detailIntent = Intent(this, TxtBookDetailActivity::class.java)
                                        detailIntent.putExtra("KEY_BOOK_ID", bookId)
                                        startActivity(detailIntent)
                                    }
                                }
                                "bookread" -> {
                                    val bookId = uri.getQueryParameter("bookid")
                                    // Example: a link with host app, path ending in bookread and
                                    // query bookid=42&type=audio gives chapterId "0" and calls
                                    // jumpToBook("42", "0", true, false), since the last argument
                                    // is true unless type is audio.
                                    val chapterId = uri.getQueryParameter("chapterid") ?: "0"
                                    val type = uri.getQueryParameter("type") ?: "txt"
                                    if (bookId != null) {
                                        viewModel.jumpToBook(bookId, chapterId, true, type != "audio")
                                        viewModel.logBookVerify(bookId)
                                    }
                                }
                                "adverify" -> {
                                    val bookId = uri.getQueryParameter("bookid")
                                    val chapterId = uri.getQueryParameter("chapterid") ?: "0"
                                    // A missing lang falls back to the device language, paytype to
                                    // "0" and adid to an empty string.
                                    val language = uri.getQueryParameter("lang") ?: SystemUtil.getSystemLanguage()
                                    val payType = uri.getQueryParameter("paytype") ?: "0"
                                    val placementId = uri.getQueryParameter("adid") ?: ""
                                    val type = uri.getQueryParameter("type") ?: "txt"
                                    if (bookId != null) {
                                        // Without an ad placement id this behaves exactly like
                                        // bookread; with one, the values go to setUserConf
                                        // instead, and the book is logged as verified either way.
                                        if (placementId.isEmpty()) {
                                            viewModel.jumpToBook(bookId, chapterId, true, type != "audio")
                                        } else {
                                            viewModel.setUserConf(
                                                bookId, chapterId, language, payType, placementId,
                                                type != "audio"
                                            )
                                        }
                                        viewModel.logBookVerify(bookId)
                                    }
                                }
                                "web" -> {
                                    uri.getQueryParameter("url")?.let { url ->
                                        WebActivity.start(this, url)
                                    }
                                }
                            }
                        }
                    } else {
                        // A logged-out user's link is not acted on; the uri is kept and a device
                        // login is requested instead.
                        lastDeepLinkUri = uri
                        viewModel.loginByDevice()
                    }
                }
            }
        }
    }

    /**
     * Set only when a link arrives before the user is logged in.
     */
    var lastDeepLinkUri: Uri? = null

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // (Optional) Check whether the user denied permissions and checked NEVER ASK AGAIN.
        // This will display a dialog directing them to enable the permission in app settings.
        val permArray = perms.toTypedArray()
        var someDenied = false
        val perms = permArray
        val acts: PermissionHelper<out Activity> = PermissionHelper.newInstance(this)
        val size = perms.size
        for (i in 0 until size) {
            val perm = perms[i]
            // Stops at the first permission the user denied with "never ask again"; if there is
            // none, no dialog is shown.
            if (acts.permissionPermanentlyDenied(perm)) {
                someDenied = true
                break
            }
        }

        if (someDenied) {
            // These start as null, so each isEmpty check below always fills in the EasyPermissions
            // default or the platform's OK and Cancel text.
            var rationale: String? = null
            var title: String? = null
            var positiveButton: String? = null
            var negativeButton: String? = null
            if (TextUtils.isEmpty(rationale)) {
                rationale = getString(pub.devrel.easypermissions.R.string.rationale_ask_again)
            }

            if (TextUtils.isEmpty(title)) {
                title = getString(pub.devrel.easypermissions.R.string.title_settings_dialog)
            }

            if (TextUtils.isEmpty(positiveButton)) {
                positiveButton = getString(android.R.string.ok)
            }

            if (TextUtils.isEmpty(negativeButton)) {
                negativeButton = getString(android.R.string.cancel)
            }

            val appSettingsDialog = AppSettingsDialog.Builder(this)
                .setRationale(rationale)
                .setTitle(title)
                .setPositiveButton(positiveButton)
                .setNegativeButton(negativeButton)
                .setRequestCode(16061)
                .build()

            appSettingsDialog.show()
        }
    }

    /**
     * Caches findViewById results by id so repeated lookups of the tab and container views skip
     * the view-tree search; it must run only after the layout is set.
     */
    fun findCachedView(viewId: Int): View? {
        if (hashMap == null) {
            hashMap = HashMap()
        }
        var view = hashMap?.get(viewId)
        // A lookup that finds no view leaves nothing usable in the cache, so the search is
        // repeated on the next call.
        if (view == null) {
            view = findViewById(viewId)
            hashMap?.put(viewId, view)
        }
        return view
    }

    /**
     * Stays null until the first findCachedView call creates it.
     */
    var hashMap: HashMap<Int, View>? = null
}
