/*
 * Forwards a click to the adapter's itemBinder, together with the clicked view, the position
 * captured when the listener was created and the item at that position.
 */
package app.adapter

import android.view.View

class ItemClickListener<T>(private val adapter: GenericListAdapter<T>, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.itemBinder(v!!, position, adapter.items[position])
    }
}
