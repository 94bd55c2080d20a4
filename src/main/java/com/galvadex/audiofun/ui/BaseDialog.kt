/*
 * Provides the shared base for DialogFragment dialogs: subclasses supply a layout and bindView,
 * and may override the open getters for style, dim, size, gravity and cancel rules. onCreate
 * applies the style, onCreateView sets up the dialog window and inflates the view, and onStart
 * writes dim, size and gravity into the window attributes. A fragment manager must be set through
 * setFragmentManager before show or showAllowingStateLoss, which otherwise do nothing. A lazily
 * built LoadingDialog on the child fragment manager can be shown and removed over the dialog.
 */
package com.galvadex.audiofun.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.viewmodel.DialogCallback
import com.galvadex.audiofun.R
import com.galvadex.audiofun.widget.LoadingDialog

/**
 * desc   : 对话框的基类
 */
@Keep
abstract class BaseDialog : DialogFragment() {
    private val TAG = "BaseDialog"
    private var DEFAULT_DIM = 0.6f
    private var mOnDismissListener: DialogCallback? = null
    private var mFragmentManager: FragmentManager? = null

    /**
     * Built on first access, including from dismissLoadingDialog, and bound to this dialog's child
     * fragment manager.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog().also {
            it.setFragmentManager(childFragmentManager)
        }
    }

    /**
     * Returns true when this fragment is already removing or detached, or when dismissing threw
     * IllegalStateException, and false after a normal dismiss. A DialogFragment found under the
     * tag LoadingDialog is dismissed directly; otherwise the lazy loadingDialog is dismissed
     * instead.
     */
    fun removeLoadingDialog(fragmentManager: FragmentManager = childFragmentManager): Boolean {
        if (isRemoving || isDetached) {
            return true
        }
        val dialog = fragmentManager.findFragmentByTag("LoadingDialog")
        if (dialog is DialogFragment) {
            try {
                dialog.dismissAllowingStateLoss()
            } catch (e: java.lang.IllegalStateException) {
                return true
            }
        } else {
            try {
                dismissLoadingDialog()
            } catch (e: java.lang.IllegalStateException) {
                return true
            }
        }
        return false
    }

    fun dismissLoadingDialog() {
        loadingDialog.dismissAllowingStateLoss()
    }

    open fun getDimAmount(): Float {
        return DEFAULT_DIM
    }

    open fun getShowTag(): String {
        return TAG
    }

    @LayoutRes
    abstract fun getLayoutRes(): Int;

    abstract fun bindView(view: View)

    open fun getGravity(): Int = Gravity.CENTER

    open fun getWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    open fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    open fun getCancelOutside(): Boolean = true

    open fun getCancelBack(): Boolean = true
    @StyleRes
    open fun getStyle(): Int {
        return R.style.ScaleUpDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, getStyle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        getDialog()?.let { dialog ->
            dialog.window?.let {
                it.requestFeature(Window.FEATURE_NO_TITLE)
                it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            dialog.setCanceledOnTouchOutside(getCancelOutside())
            // The back key is consumed only when getCancelBack is false, which blocks cancel by
            // back; returning false leaves the default handling to cancel.
            dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    return keyCode == KeyEvent.KEYCODE_BACK && !getCancelBack()
                }

            })
        }
        // The subclass binds the inflated view before it is returned, so bindView runs before
        // onViewCreated.
        inflater.inflate(getLayoutRes(), container, false)?.apply {
            bindView(this)
            return this
        }
        return null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (mOnDismissListener != null) {
            mOnDismissListener?.handleDialog(this);
        }
    }

    override fun onStart() {
        super.onStart()
        // The window attributes are set here, once the dialog exists, so the getters replace the
        // style's size, dim and gravity.
        getDialog()!!.let {
            it.window?.let {
                val layoutParams = it.attributes
                layoutParams.dimAmount = getDimAmount()
                layoutParams.width = this.getWidth()
                layoutParams.height = this.getHeight()
                layoutParams.gravity = this.getGravity()
                it.attributes = layoutParams
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
    }

    open fun setDismissListener(listener: DialogCallback): BaseDialog {
        this.mOnDismissListener = listener
        return this
    }

    open fun setFragmentManager(manager: FragmentManager) {
        mFragmentManager = manager
    }

    /**
     * With no fragment manager set, nothing is shown, but this is still returned for chaining.
     */
    open fun show(): BaseDialog {
        mFragmentManager?.let {
            show(it, getShowTag())
        }
        return this;
    }

    /**
     * The reflection resets DialogFragment's dismissed and shown-by-me flags so the add below
     * counts as a fresh show; runCatching swallows any failure, such as a missing field, and
     * silently skips the remaining steps.
     */
    open fun showAllowingStateLoss(): BaseDialog {
        mFragmentManager?.let {
            runCatching {
                val claz = Class.forName("androidx.fragment.app.DialogFragment")
                val dialog = this
                claz.getDeclaredField("mDismissed").apply {
                    isAccessible = true
                    set(dialog, false)
                }
                claz.getDeclaredField("mShownByMe").apply {
                    isAccessible = true
                    set(dialog, false)
                }
                val manager = it
                val fm = manager.beginTransaction()
                fm.add(this, getShowTag())
                fm.commitNowAllowingStateLoss()
            }
        }
        return this
    }

    /**
     * Skips the show when the loading dialog is already visible.
     */
    fun showLoadingDialog() {
        if (loadingDialog.isVisible) {
        } else {
            loadingDialog.showAllowingStateLoss()
        }
    }
}
