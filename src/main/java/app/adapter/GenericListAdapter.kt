/*
 * Base RecyclerView adapter for a single row layout. Subclasses fill each row in bindItem, and
 * taps on a row go to the replaceable itemBinder lambda with the row's position and item. Items
 * live in a mutable list: setItems replaces it, addItems appends to it, and both end in a full
 * notifyDataSetChanged refresh.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class GenericListAdapter<T>(val context: Context, private val layoutId: Int): androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    val items = mutableListOf<T>()

    /**
     * The default does nothing, so rows respond to taps without effect until a handler is
     * assigned.
     */
    var itemBinder: (View, Int, T)-> Unit = { _, _, _ -> }

    abstract fun bindItem(itemView: View, position: Int, item: T)

    class ContainerHolder(val containerView: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(containerView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return ContainerHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        (holder as ContainerHolder).let { holderView ->
            this.bindItem(holderView.containerView, position, items[position])
            // The listener keeps the position from bind time and looks up the item only on click;
            // setItems and addItems refresh every row, so the stored positions get rebound.
            holderView.containerView.setOnClickListener(ItemClickListener(this, position))
        }
    }

    fun setItems(data: List<T>) {
        items.clear()
        addItems(data)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItems(data: List<T>) {
        this.items.addAll(data)
        this.notifyDataSetChanged()
    }

    class ItemClickListener<T>(private val adapter: GenericListAdapter<T>, private val position: Int): View.OnClickListener {
        override fun onClick(v: View) {
            adapter.itemBinder(v, position, adapter.items[position])
        }
    }
}
