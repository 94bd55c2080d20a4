/*
 * Base fragment that inflates layoutRes, passes the view to bindView, and records page statistics
 * under pageName. A browse event and page code are recorded with a fresh pageStartTime when the
 * page becomes visible, through onResume or being unhidden. A show event with that same start time
 * is recorded when it leaves, through onPause or being hidden. An empty pageName turns all
 * recording off.
 */
package app.bookshelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util2.StatUtil

abstract class TrackedFragment : Fragment() {
    var pageStartTime: Long = 0L

    open val pageName: String get() = ""

    abstract val layoutRes: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutRes, container, false)
        bindView(view)
        return view
    }

    open fun bindView(view: View) {}

    override fun onResume() {
        super.onResume()
        // Hidden fragments are skipped here because their visibility changes are recorded in
        // onHiddenChanged.
        if (!isHidden && pageName.isNotEmpty()) {
            pageStartTime = System.currentTimeMillis()
            StatUtil.recordBrowseEvent(pageName, "", pageStartTime)
            StatUtil.recordPageCode(pageName)
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden && pageName.isNotEmpty()) {
            StatUtil.recordShowEvent(pageName, "", pageStartTime)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (pageName.isNotEmpty()) {
            if (hidden) {
                StatUtil.recordShowEvent(pageName, "", pageStartTime)
            } else {
                pageStartTime = System.currentTimeMillis()
                StatUtil.recordBrowseEvent(pageName, "", pageStartTime)
                StatUtil.recordPageCode(pageName)
            }
        }
    }

    open fun onVisibilityChanged(hidden: Boolean) {}
}
