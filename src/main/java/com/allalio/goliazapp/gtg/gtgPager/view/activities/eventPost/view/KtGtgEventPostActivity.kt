/*
 * Shows one event post with its comments, letting the user write and send comments, load older
 * ones and, when allowed, delete the post. The activity builds a GtgEventPostPresenter from either
 * a parcelable event or an event id taken from the intent, passing itself as the view. The
 * presenter then drives the screen through initUi, initAdapter, updateData, updateLoading,
 * updateSendingComment and showPostDeletedMessage. Comments live in KtCommentAdapter, and loading
 * changes are signalled by re-binding the item at position 1. The presenter is created in onCreate
 * and released in onDestroy.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.gtg.data.GtgManager
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.CommentItem
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.presentation.GtgEventPostPresenter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.viewHolders.EventCommentLoadingViewHolder
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent
import com.allalio.goliazapp.session.data.manager.SessionManager
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.utils.Utilities

import kotlinx.android.synthetic.main.activity_kt_gtg_event_post.*

class KtGtgEventPostActivity : BaseActivity(), GtgEventPostView, TextWatcher, EventCommentLoadingViewHolder.ICommentLoadListener {

    // Assigned in onCreate; every callback below reads it, so none may run before onCreate.
    lateinit var presenter: GtgEventPostPresenter
    // Stays null until the presenter calls initAdapter, so loading and data updates before then do
    // nothing.
    var adapter: KtCommentAdapter? = null

    override fun getLayoutResource(): Int = R.layout.activity_kt_gtg_event_post


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each starting intent sets only one extra, so either the event is null or the id falls
        // back to -1.
        val event: GtgEvent? = intent.getParcelableExtra(EXTRA_EVENT)
        val eventId: Int = intent.getIntExtra(EXTRA_EVENT_ID, -1)

        presenter = GtgEventPostPresenter(this, event, eventId)
        presenter.initializeEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun initUi(title: String, reloadOptions: Boolean) {
        setToolbarTitle(title)
        // The activity is its own TextWatcher, so typing toggles the send icon in onTextChanged.
        commentEt.addTextChangedListener(this)
        sendIv.setOnClickListener {
            // The text is read before it is cleared; the reverse order would send an empty
            // comment.
            presenter!!.sendComment(commentEt.text.toString())
            commentEt.text?.clear()
        }
        // Forces onCreateOptionsMenu to run again, so the delete item can appear once the
        // presenter knows the event.
        if (reloadOptions) {
            invalidateOptionsMenu()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_post_delete) {
            showDeletePostDialog()
        }
        // The delete choice only opens a dialog, and the item is still passed on to the base
        // class.
        return super.onOptionsItemSelected(item)
    }

    override fun setResult() {
        setResult(Activity.RESULT_OK)
    }

    override fun initAdapter(commentItems: ArrayList<CommentItem>, event: GtgEvent) {
        adapter = KtCommentAdapter(this, event, this, commentItems)
        rV.layoutManager = LinearLayoutManager(this)
        rV.adapter = adapter
    }

    // Hides the progress shown by showDeletePostDialog. Only a successful delete closes the
    // screen, while a failure leaves the post open.
    override fun showPostDeletedMessage(isSuccess: Boolean) {
        hideProgressDialog()
        runOnUiThread {
            DialogsHelper.showComleteDialog(this,
                    getString(R.string.attention),
                    if (isSuccess) getString(R.string.activity_feed_post_message_post_delete_success) else getString(R.string.activity_feed_post_message_post_delete_error),
                    getString(R.string.ok_uppercase),
                    DialogInterface.OnClickListener { dialog, which: Int ->
                        if (isSuccess) {
                            finish()
                        }
                    },
                    "",
                    null)
        }
    }

    // Confirming shows a progress dialog and asks the presenter to delete. The outcome comes back
    // through showPostDeletedMessage, and cancel does nothing.
    private fun showDeletePostDialog() {
        DialogsHelper.showComleteDialog(this,
                getString(R.string.activity_feed_post_dialog_delete_post_title),
                getString(R.string.activity_feed_post_dialog_delete_post_message),
                getString(R.string.delete),
                DialogInterface.OnClickListener { dialog, i ->
                    showProgressDialog(getString(R.string.deleting_post))
                    presenter.deleteEvent()
                },
                getString(R.string.cancel),
                null)
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        charSequence?.let {
            // The send icon shows only while the field has text, so typing "a" shows it and
            // deleting it hides it again.
            sendIv.visibility = if (it.toString().isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun afterTextChanged(editable: Editable?) {

    }

    override fun dismissKeyboard() {
        Utilities.hideKeyboard(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val sesManager: SessionManager? = DataManager.getManager(SessionManager::class.java)
        val gtgManager: GtgManager = DataManager.getManager(GtgManager::class.java)
        val isMeGtgAdmin = gtgManager.isGtgAdmin()
        // The delete item is inflated only when the event is known and the user is its creator or
        // a group admin; otherwise the base menu is used.
        if (presenter.event != null && (presenter.event!!.creator.id == sesManager!!.getUser().id || isMeGtgAdmin)) {
            menuInflater.inflate(R.menu.feed_post_delete, menu)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    // Marks the adapter as loading at once, so the item at position 1 shows progress before the
    // presenter answers.
    override fun onLoadMoreClick() {
        presenter!!.loadMoreComments()
        adapter?.let {
            it.isLoadingComments = true
            it.notifyItemChanged(1)
        }
    }

    override fun updateLoading(isLoading: Boolean) {
        if (adapter != null) {
            // Wrapped in runOnUiThread so the presenter may call this from any thread.
            runOnUiThread { adapter!!.isLoadingComments = isLoading; adapter!!.notifyItemChanged(1) }
        }
    }

    override fun updateData(commentItems: ArrayList<CommentItem>, scrollToLast: Boolean) {
        adapter?.let {
            it.isLoadingComments = false
            it.hasCommentsToLoad = presenter.areAllCommentsLoaded()
            it.updateDataSet(commentItems, false)
            it.notifyItemChanged(1)
            if (scrollToLast) {
                // Scrolls to the last comment; with 5 comments this is position 4.
                rV.scrollToPosition(commentItems.size - 1)
            }
        }
    }

    override fun updateSendingComment(isSending: Boolean) {
        // Shows the progress bar while a comment is being sent.
        progressBar.visibility = if (isSending) View.VISIBLE else View.GONE
    }

    companion object {

        /**
         * These keys are shared by getStartingIntent, which writes them, and onCreate, which reads
         * them.
         */
        const val EXTRA_EVENT = "EXTRA_EVENT"
        const val EXTRA_EVENT_ID = "EXTRA_EVENT_ID"
        @JvmField
        val LAYOUT = R.layout.activity_kt_gtg_event_post

        /**
         * Starts the screen with only an id, leaving the event extra null.
         */
        fun getStartingIntent(context: Context, eventId: Int): Intent {
            val intent = Intent(context, KtGtgEventPostActivity::class.java)
            intent.putExtra(EXTRA_EVENT_ID, eventId)
            return intent
        }

        /**
         * Starts the screen with the full event, so the id extra falls back to -1.
         */
        fun getStartingIntent(context: Context, event: GtgEvent): Intent {
            val intent = Intent(context, KtGtgEventPostActivity::class.java)
            intent.putExtra(EXTRA_EVENT, event)
            return intent
        }
    }
}
