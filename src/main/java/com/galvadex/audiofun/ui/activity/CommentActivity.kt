/*
 * Lets the user rate and comment on a book that arrives as an intent extra. start() packs the
 * Book; initViews() reads it back, fills in the title and author, and wires up the rating bar, the
 * exit button and the send button. Sending reads the text and the rating, logs a click event and
 * launches the add-comment coroutine on BookDetailViewModel. The activity then reacts to the
 * states posted to optionLiveData: it shows progress, re-enables the button on error, and finishes
 * with RESULT_OK on success.
 */
package com.galvadex.audiofun.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import app.activity.BaseActivity
import app.audio.read.AddCommentCoroutine2
import app.audio.read.BookDetailViewModel
import app.util2.ScreenUtils
import app.util2.StatUtil
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

class CommentActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, book: Book) {
            val intent = Intent(context, CommentActivity::class.java)
            // The key must match the one initViews() reads, and the Book is read back with
            // getParcelableExtra.
            intent.putExtra("KEY_COMMENT_BOOK", book)
            // From a screen, started for a result so that screen can show the new comment.
            if (context is Activity) {
                context.startActivityForResult(intent, REQUEST_COMMENT)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * Request code that start() passes when the caller is an Activity.
         */
        const val REQUEST_COMMENT = 10

        private fun sendComment(activity: CommentActivity) {
            val editText = activity.findViewById<EditText>(R.id.editText)
            val content = editText.text.toString()
            // Text made only of whitespace counts as empty, so nothing is sent and only a message
            // is shown on the toolbar.
            if (content.isBlank()) {
                MediaSessionCompat.a(activity.findViewById<View>(R.id.toolbar), activity.getString(R.string.empty_comment), 0, 2)
                return
            }

            // If the intent carried no book, a tap on send does nothing once the text check
            // passes.
            activity.book?.let {
                val ratingBar = activity.findViewById<RatingBar>(R.id.ratingBar)
                // The star rating is doubled before sending, e.g. 3.5 stars becomes 7.0 and is
                // sent as the string "7.0".
                val star = ratingBar.rating * 2

                val params = JsonObject()
                params.addProperty("star", star.toString())
                StatUtil.recordClickEvent(
                    "tc10", "tc10_1", "tc10_1_1",
                    it.bookId, "", eventParams = params
                )

                // BookDetailViewModel's add-comment step: POST book/addcomment, state to optionLiveData.
                val viewModel = activity.viewModel
                MediaSessionCompat.a(viewModel).launch {
                    AddCommentCoroutine2(viewModel, it.bookId, star.toString(), content).invoke()
                }
            }
        }
    }

    /**
     * Scoped to this activity's ViewModelStore, so the model outlives configuration changes and
     * the observer in initViews() keeps receiving its state.
     */
    private val viewModel: BookDetailViewModel by ViewModelLazy(
        BookDetailViewModel::class,
        { viewModelStore },
        { MediaSessionCompat.b(this) }
    )
    /**
     * Null when the intent carried no book; the header then stays unfilled and sending does
     * nothing.
     */
    var book: Book? = null
    override fun getLayoutId(): Int = R.layout.activity_comment
    override fun getPageName(): String = "tc10"

    override fun initViews() {
        book = intent.getParcelableExtra("KEY_COMMENT_BOOK")
        book?.let { book ->
            findViewById<TextView>(R.id.bookName).run {
                text = book.title
            }
            findViewById<TextView>(R.id.author).run {
                text = book.authorName
            }

        }
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        findViewById<FrameLayout>(R.id.toolbar).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        findViewById<ImageView>(R.id.exit).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.button).setOnClickListener {
            sendComment(this)
        }

        findViewById<RatingBar>(R.id.ratingBar).setOnRatingBarChangeListener { ratingBar, rating, _ ->
            if (rating < 1.0f) {
                // Ratings below one star snap back to 1.0; this programmatic change calls the
                // listener again with 1.0.
                ratingBar.rating = 1.0f
            }
            // maxOf covers the current call, which still carries the raw value, e.g. 0.5 is
            // treated as 1.0 and shows the worse text. A half-star value shares the text of the
            // whole star below it, and 5.0 falls through to else.
            val brief = when (maxOf(rating, 1.0f)) {
                1.0f, 1.5f -> getString(R.string.worse)
                2.0f, 2.5f -> getString(R.string.not_good)
                3.0f, 3.5f -> getString(R.string.normal)
                4.0f, 4.5f -> getString(R.string.good)
                else -> getString(R.string.fantastic)
            }
            findViewById<TextView>(R.id.brief).text = brief
        }

        // One model can set several flags at once, so the checks are not exclusive. Error and
        // success are one-shot events read with getContentIfNotHandled(), so a model that is
        // delivered again does not repeat the message or finish twice.
        viewModel.optionLiveData.observe(this) { model ->
            model ?: return@observe
            if (model.showProgress) {
                showLoadingDialog()
            }
            if (!model.enableButton) {
                findViewById<TextView>(R.id.button).isEnabled = false
            }
            model.showError?.getContentIfNotHandled()?.let {
                dismissLoadingDialog()
                findViewById<TextView>(R.id.button).isEnabled = true
                // Falls back to the generic failure string when the error has no message.
                MediaSessionCompat.a(findViewById<View>(R.id.toolbar), it.message
                    ?: getString(R.string.comment_failed), 0, 2)
            }
            model.showSuccess?.getContentIfNotHandled()?.let {
                dismissLoadingDialog()
                findViewById<TextView>(R.id.button).isEnabled = true
                MediaSessionCompat.a(findViewById<View>(R.id.toolbar), getString(R.string.buy_success), 0, 2)

                // start() opens this screen for a result from an activity, so the caller learns
                // that a comment was added (CommendListActivity reloads its list).
                setResult(Activity.RESULT_OK)
                finish()
            }

        }
    }

    override fun isStatusBarDarkFont(): Boolean  = false
}
