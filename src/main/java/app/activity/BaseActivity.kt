/*
 * Base for the app's screens: onCreate inflates getLayoutId(), sets up the system bars through
 * ImmersionBar, calls the initViews hook, registers with the default EventBus and, unless
 * hasAudioView() is false, binds a floating audio controller through a tagged fragment. Subclasses
 * customise it by overriding the open hooks rather than the lifecycle methods. onResume and
 * onPause report browse and show statistics for pages that supply a name, sharing startTime
 * between the two calls. A class-wide map keyed by simple class name lets a subclass keep one live
 * instance per class via replaceActivityInstance, and onDestroy undoes the registration, the
 * dialog and its own map entry.
 */
package app.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.playback.floatview.AudioFloatViewController
import app.playback.floatview.FloatViewParams
import app.playback.floatview.attach.AudioViewFragment
import app.playback.floatview.attach.listener.BaseClickListener
import app.util2.AppLogger
import app.util2.Constants
import app.util2.DensityUtil
import app.util2.StatUtil
import com.galvadex.audiofun.widget.LoadingDialog
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Property form of [BaseActivity.getPageSource], as the screens' helpers read it.
 */
val BaseActivity.pageSource: String get() = getPageSource()

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity() {

    // Set in onCreate from the fragment binding; stays null when hasAudioView() returns false or
    // the fragment found under the tag is not an AudioViewFragment.
    var audioView: AudioFloatViewController? = null

    // EventBus refuses to register an object with no @Subscribe method, so this base subscriber
    // keeps the register() call in onCreate valid for every subclass; it runs on the main thread
    // and forwards to onEvent.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun execEvents(event: Constants) {
        onEvent(event)
    }

    // Override to react to Constants events; the default ignores them.
    open fun onEvent(event: Constants) {}

    // Created lazily by showLoadingDialog and dropped in onDestroy.
    var loadingDialog: LoadingDialog? = null

    abstract fun getLayoutId(): Int

    // Read only once, in onCreate, so an override applies for the whole life of the screen.
    open fun getBarHide(): BarHide {
        return BarHide.FLAG_SHOW_BAR
    }

    /**
     * 状态栏字体是否为深色
     */
    open fun isStatusBarDarkFont(): Boolean {
        return true
    }

    // Returning false skips the floating audio view entirely and leaves audioView null.
    open fun hasAudioView(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initViews so that hook can find the inflated layout's
        // views.
        setContentView(getLayoutId())
        ImmersionBar.with(this)
                .hideBar(getBarHide())
                .statusBarDarkFont(isStatusBarDarkFont())
                .autoDarkModeEnable(true)
                .init()

        initViews()
        // Registration comes after initViews, so main-thread events reach a screen whose views
        // already exist; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        if (hasAudioView()) {
            // The top margin is the screen height minus dp2px(124f): if getScreenHeight returns
            // 2000 and dp2px returns 372, topMargin is 1628 and the view starts at the left edge.
            val screenHeight = DensityUtil.getScreenHeight(this)
            val padding = DensityUtil.dp2px(124f)
            val height = screenHeight - padding
            val params = FloatViewParams().apply {
                topMargin = height
                leftMargin = 0
            }
            LayoutInflater.from(this)
            // The activity's content frame becomes the controller's container, so the float view
            // is drawn over the page layout.
            val container: ViewGroup = window.decorView.findViewById(android.R.id.content)
            audioView = bindActvityAudioViewByFragment(container, params)
        }
    }

    // Reuses the fragment tagged fragment_activity_audio_name if the fragment manager already
    // holds one, as after recreation, and installs a new one otherwise; either way a fresh
    // controller with the given params is created and then wired to the container, this activity,
    // an inflater and a click callback. Returns null when the tag belongs to a fragment of another
    // type.
    private fun bindActvityAudioViewByFragment(parentController: ViewGroup, params: FloatViewParams): AudioFloatViewController? {
        val fragmentManager = supportFragmentManager
        var controller: AudioFloatViewController? = null
        var fragment = fragmentManager.findFragmentByTag("fragment_activity_audio_name")
        if (fragment == null) {
            AppLogger.debug("AudioViewBindEngine", "fragment 绑定成功")
            controller = AudioFloatViewController(params) // control
            fragment = AudioViewFragment(controller) // ui
            fragmentManager.beginTransaction().apply {
                // Container id 0 adds the fragment without placing it in any view; commit() is
                // asynchronous, so the fragment attaches after onCreate returns.
                add(0, fragment, "fragment_activity_audio_name")
                commit()
            }
        } else {
            if (fragment is AudioViewFragment) {
                controller = AudioFloatViewController(params) // control
                // The existing fragment is handed the new controller, which is bound to this
                // activity instance below.
                fragment.setController(controller)
                AppLogger.debug("AudioViewBindEngine", "fragment 已经绑定")
            }
        }
        val clickListener = object : BaseClickListener() {
            override fun onClick(p0: View?) {}
        }
        controller?.apply {
            container = parentController
            activity = this@BaseActivity
            inflater = LayoutInflater.from(this@BaseActivity)
            floatCallback = clickListener
        }
        return controller
    }

    open fun initViews() {}

    // Keeps at most one live instance per simple class name: an earlier instance under the same
    // key is finished and replaced by this one. The lock on activityStack is what serialises
    // callers across instances, since @Synchronized only locks this object.
    @Synchronized
    protected fun replaceActivityInstance() {
        val cls = javaClass.simpleName
        synchronized(activityStack) {
            activityStack[cls]?.apply {
                finish()
                activityStack.remove(cls)
            }
            activityStack[cls] = this
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoadingDialog()

        loadingDialog = null

        EventBus.getDefault().unregister(this)

        // 只移除当前实例自己的记录
        val cls = javaClass.simpleName
        val activity = activityStack[cls]
        // The identity check matters after replaceActivityInstance: the finished older instance is
        // destroyed after the newer one has taken the key, and without it that newer entry would
        // be removed.
        if (activity != null && activity == this) {
            activityStack.remove(cls)
        }
    }

    override fun onPause() {
        super.onPause()
        // Reports the startTime stored by the last onResume, so the show event starts when the
        // screen came to the front.
        if (getPageName().isNotEmpty()) {
            StatUtil.recordShowEvent(
                    getPageName(),
                    getPageSource(),
                    startTime
            )
        }
    }

    var startTime: Long = 0

    override fun onResume() {
        super.onResume()
        if (getPageName().isNotEmpty()) {
            // Kept for onPause, which sends it with the show event.
            startTime = System.currentTimeMillis()
            StatUtil.recordPageCode(getPageName())
            StatUtil.recordBrowseEvent(getPageName(), getPageSource(), startTime)
        }
    }

    // The dialog and its fragment manager are set up once; later calls only show it again.
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
            loadingDialog!!.setFragmentManager(supportFragmentManager)
        }

        loadingDialog?.showAllowingStateLoss()
    }

    // Does nothing when no dialog has been created.
    fun dismissLoadingDialog() {
        loadingDialog?.removeLoadingDialog(supportFragmentManager)
    }

    /**
     * 页面名称，用于数据统计
     */
    open fun getPageName(): String {
        // Falls back to getPageCode, which is empty unless overridden, so such pages record no
        // browse or show events.
        return getPageCode()
    }

    /**
     * 页面编码，未覆写 getPageName() 时作为页面名称
     */
    open fun getPageCode(): String = ""

    open fun useImmersiveStatusBar(): Boolean = true

    open fun showDefaultToolbar(): Boolean = false

    /**
     * 页面来源，用于数据统计
     */
    open fun getPageSource(): String {
        // Sent with each statistics event and read by the pageSource extension; empty unless
        // overridden.
        return ""
    }

    companion object {
        /**
         * Shared by all subclasses and keyed by javaClass.simpleName; each entry holds its
         * activity until that activity's onDestroy removes it.
         */
        private val activityStack: HashMap<String, Activity> = hashMapOf()
    }
}
