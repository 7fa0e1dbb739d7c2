/*
 * Shows a chat message list with a text input, passing user actions to a GtgChatPresenter and
 * redrawing on the calls it makes back through GtgChatView. The presenter is created in onCreate,
 * but loading only starts when a local broadcast with the chat load action arrives; the list
 * adapter is built empty in onViewCreated. While polling is requested, a Timer asks the presenter
 * for new messages every five seconds on the UI thread; it stops on pause and restarts on resume.
 * Scrolling keeps the newest message in view unless the user has scrolled up, in which case a
 * new-message button appears.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.mapper.GtgMessageMapper
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model.GtgMessageItem
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.presentation.GtgChatPresenter
import com.allalio.goliazapp.shared.utils.KeyboardUtil
import com.allalio.goliazapp.shared.utils.Utilities
import kotlinx.android.synthetic.main.fragment_gtg_chat.*
import kotlinx.android.synthetic.main.fragment_gtg_chat.view.*
import timber.log.Timber
import java.util.Timer
import java.util.TimerTask

class GtgChatFragment : Fragment(), GtgChatView, View.OnFocusChangeListener, ChatLoadingViewHolder.IMessageListener, TextWatcher {

    companion object {
        const val LAYOUT = R.layout.fragment_gtg_chat
    }

    lateinit var presenter: GtgChatPresenter

    lateinit var gtgChatAdapter: GtgChatAdapter

    var timer: Timer? = null
    /**
     * Remembers that polling was requested, so onResume can restart the timer after onPause
     * stopped it without clearing this flag.
     */
    private var didTimerStart: Boolean = false

    /**
     * Set after a send so the next layout change scrolls to the newest message; cleared once that
     * scroll happens.
     */
    private var sentMessage = false


    /**
     * Fires once: on the first load broadcast it asks the presenter to initialize, then
     * unregisters itself, so later broadcasts are ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.initialize()
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(LAYOUT, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created before the receiver is registered, because the receiver calls presenter without
        // checking that it is initialized.
        presenter = GtgChatPresenter(this)

        //Broadcaster to get notified when the chat should be loaded
        val broadCastFilter = IntentFilter("GTG_CHAT_LOAD_ACTION")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, broadCastFilter)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean){
        KeyboardUtil(activity, requireView().container)
        if(hasFocus){
            showKeyboard()
        } else {
            hideKeyboard()
        }
    }

    override fun onClick() {
        hideKeyboard()
        Utilities.hideKeyboard(activity)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity?.runOnUiThread {
            if (s != null) {
                // Whitespace-only text counts as empty: "  " trims to "" and hides the send icon,
                // while "hi" shows it.
                val isEmpty: Boolean = ((s.isEmpty()) || (s.trim().isEmpty()))
                val visibility = if(isEmpty) View.GONE else View.VISIBLE
                sendIv.visibility = visibility
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Builds the list from whatever the mapper yields for no messages; real data arrives later
        // through updateData and updateNewMessages.
        initUi(GtgMessageMapper().mapMessagesToItems(arrayListOf()))
    }

    private fun initAdapter(items: ArrayList<GtgMessageItem>) {
        gtgChatAdapter = GtgChatAdapter(requireContext(), items, this)
        // Starts in the loading state; updateLoading later changes this flag and redraws only
        // position 0.
        gtgChatAdapter.isLoadingMessages = true
        gtgChatRv.layoutManager = LinearLayoutManager(requireContext())
        gtgChatRv.adapter = gtgChatAdapter

        // A smaller bottom, such as when the keyboard resizes the window under ADJUST_RESIZE, or a
        // pending send scrolls smoothly to the last item.
        gtgChatRv.addOnLayoutChangeListener{_, _, _, _, bottom, _, _, _, oldBottom ->
            if(bottom < oldBottom || sentMessage){
                gtgChatRv.smoothScrollToPosition(gtgChatAdapter.itemCount -1)
                if (sentMessage) sentMessage = false
            }
        }

        gtgChatRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Once the list cannot scroll further down, the newest item is in view, so the
                // new-message button is hidden.
                if(!gtgChatRv.canScrollVertically(1)) newMsgBtn.visibility = View.GONE
            }
        })
    }

    override fun initUi(items: ArrayList<GtgMessageItem>) {

        if(messageEt != null) {
            messageEt.onFocusChangeListener = this
            messageEt.addTextChangedListener(this)
        }

        sendIv.setOnClickListener {
            if (this::presenter.isInitialized) {
                // Sends the raw text with the current time in milliseconds, then clears the field;
                // the icon is only visible while the text has non-blank content.
                presenter.sendMessage(messageEt.text.toString(), System.currentTimeMillis())
                finishedSendingMessage()
            }
        }

        tryAgainTv.setOnClickListener {
            if(this::presenter.isInitialized) {
                // Re-requests messages and swaps the timeout view back for the message list.
                presenter.requestMessages()
                timeoutV.visibility = View.GONE
                messagesContainer.visibility = View.VISIBLE
            }
        }

        newMsgBtn.setOnClickListener{
            scrolltoLastItem()
        }

        initAdapter(items)
    }

    fun finishedSendingMessage() {
        activity?.runOnUiThread {
            // Clearing the text also triggers onTextChanged, which hides the send icon.
            messageEt.setText("")
            sentMessage = true

            sendIv.visibility = View.GONE
        }
    }

    override fun updateLoading(isLoading: Boolean) {
        activity?.runOnUiThread {
            gtgChatAdapter.isLoadingMessages = isLoading
            gtgChatAdapter.notifyItemChanged(0)
        }
    }

    /**
     * ignoreScroll leaves the scroll position alone; otherwise scrollToFirst jumps to position 0
     * and false jumps to the last item.
     */
    override fun updateData(messages: ArrayList<GtgMessageItem>, hasMoreMessages: Boolean, scrollToFirst:Boolean, ignoreScroll:Boolean) {
        gtgChatAdapter.hasMoreMessages = hasMoreMessages
        gtgChatAdapter.updateAdapter(messages)

        if(gtgChatRv != null && !ignoreScroll) {
            if(scrollToFirst){
                scrollToFirstItem()
            } else {
                scrolltoLastItem()
            }
        }
    }

    override fun updateNewMessages(items: ArrayList<GtgMessageItem>, hasMoreMessages: Boolean)
    {
        // Position and count are read before the adapter changes. Example: with 20 items, position
        // 15 last visible and 22 incoming, the button appears and the position stays; with
        // position 19 visible, the list scrolls to the new end.
        val layoutManager = gtgChatRv.layoutManager as LinearLayoutManager
        val lastVisibleItemPos = layoutManager.findLastVisibleItemPosition()
        var size = gtgChatAdapter.itemCount
        if (size < 0) size = 0

        val needsUpdate = size < items.size
        val needsToScroll = lastVisibleItemPos < size - 1

        if (needsToScroll)
        {
            if (needsUpdate)
            {
                newMsgBtn.visibility = View.VISIBLE
            }
        }

        gtgChatAdapter.hasMoreMessages = hasMoreMessages
        gtgChatAdapter.updateAdapter(items)

        if (!needsToScroll)
        {
            scrolltoLastItem()
        }
    }

    override fun updateEmptyPage(isEmpty: Boolean) {
        // Resets to the list view first, so a non-empty call undoes an earlier empty state.
        gtgChatRv.visibility = View.VISIBLE
        emptyContainer.visibility = View.GONE

        if(isEmpty){
            gtgChatRv.visibility = View.GONE
            emptyContainer.visibility = View.VISIBLE
        }
    }

    private fun scrollToFirstItem(){
        gtgChatRv.scrollToPosition(0)
    }

    private fun scrolltoLastItem(){
        gtgChatRv.scrollToPosition(gtgChatAdapter.itemCount - 1)
    }

    override fun showTimeout() {
        activity?.runOnUiThread {
            messagesContainer.visibility = View.GONE
            timeoutV.visibility = View.VISIBLE
        }

    }

    override fun addMessage(newMessage: GtgMessageItem) {
        gtgChatAdapter.addMessage(newMessage)
    }

    private fun showKeyboard(){
        // ADJUST_RESIZE shrinks the window for the keyboard, and the layout listener from
        // initAdapter answers that by scrolling to the bottom.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Utilities.showKeyboardFrom(activity, requireView())
    }

    fun hideKeyboard(){
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Utilities.hideKeyboardFrom(activity, requireView())
    }

    override fun onLoadMoreClick() {
        presenter.requestMoreMessages()
    }


    //region Refresh Timer
    fun startRequestTimer(startGlobalFlag: Boolean = true) {
        if (startGlobalFlag) didTimerStart = true
        if(didTimerStart) {
            timer = Timer()
            // Runs immediately and then every 5000 ms on a background thread, so the work is
            // posted to the UI thread and skipped until presenter and adapter exist.
            timer!!.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread {
                        if (this@GtgChatFragment::presenter.isInitialized && this@GtgChatFragment::gtgChatAdapter.isInitialized) {
                            presenter.requestNewMessages(gtgChatAdapter.itemCount - 2)
                            Timber.d("gtgChat this will show in the next 15 seconds")
                        }
                    }
                }
            }, 0, 5000)
        }
    }

    /**
     * Passing false, as onPause does, stops polling but keeps the flag so onResume restarts it.
     */
    fun stopTimer(stopGlobalFlag: Boolean = true) {
        Timber.d("gtgChat timer stop")
        if (timer != null) {
            // cancel stops future runs and purge drops cancelled tasks from the queue; nulling
            // lets the next start create a fresh Timer.
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
        if (stopGlobalFlag) didTimerStart = false
    }
    //endregion

    override fun onDestroy() {
        // Also unregisters the receiver in case no load broadcast ever arrived.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        stopTimer(false)
    }

    override fun onResume() {
        super.onResume()
        if (didTimerStart) startRequestTimer()
    }
}
