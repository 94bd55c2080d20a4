/*
 * Lists shelf books in a vertical list and lets each row's delete control remove that book through
 * the view model. The screen never removes a row by itself. Rows change only when the books
 * LiveData emits, which replaces the adapter's whole contents.
 */
package com.galvadex.audiofun.ui.activity

import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewIds
import app.activity.BaseActivity
import app.activity.BookManagerAdapter as BookGridAdapter
import app.audio.read.AudioManagerViewModel
import app.audio.read.outOfShelf
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import kotlinx.coroutines.launch

class BookManagerActivity : BaseActivity() {

    private val bookAdapter = BookGridAdapter(ArrayList())

    private val viewModel by viewModels<AudioManagerViewModel> { MediaSessionCompat.b(this) }

    override fun getLayoutId(): Int = R.layout.activity_bookshelf

    override fun initViews() {
        findViewById<ImageView>(ViewIds.mBookShelfActivityBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<RecyclerView>(ViewIds.books).apply {
            // Item changes do not resize the RecyclerView itself, which lets it skip full
            // relayouts.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@BookManagerActivity)
            adapter = bookAdapter
            bookAdapter.addChildClickViewIds(R.id.delete)
            // Only the delete id is registered, and the book is read from the adapter at click
            // time, so the position must still match the current data.
            bookAdapter.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.delete) {
                    val book: Book = bookAdapter.getItem(position)
                    // outOfShelf runs on the view model's io dispatcher, off the main thread.
                    MediaSessionCompat.a(viewModel).launch(viewModel.dispatcherProvider.io) { viewModel.outOfShelf(book) }
                }
            }
        }

        viewModel.books.observe(this) { books ->
            books?.let {
                // Null emissions are ignored; otherwise the list is copied into a new mutable list
                // for the adapter.
                bookAdapter.setNewInstance(books.toMutableList())
            }
        }
    }
}
