/*
 * Runs one chat screen: it picks the chat to show from the intent and the local "chat" table,
 * draws the header, loads messages into a reversed list, and sends new messages by adding them to
 * the list before the server answers. onCreate starts a coroutine that must call resolveChat
 * first, because bindHeader, startLoadJob and the list setup all read chat with !!. Sends,
 * hide-flag toggles and loads go through requestWithIds and Utils.scheduleMessages, and their
 * results come back through onMessageSent, onActionComplete, onCommentsLoaded and
 * handleErrorResponse. The helper object and the activity share the activity's fields (chat,
 * adapter, failureCount, loadJob, forceReload, notifyPending) and change them freely.
 */
package com.talribex.instaclip.ui.activity

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.view.SendCommentButton
import com.google.android.material.textfield.TextInputEditText
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import app.coroutine.MessageScheduleAction
import app.coroutine.MessageReceiver
import kotlinx.coroutines.launch
import app.glide.GlideUtils
import app.glide.ViewIds
import app.download.parcel.AdSlot
import app.download.parcel.ItemEntry
import app.download.parcel.ParcelableItem
import app.feed.adapter.MessageAdapter
import app.coroutine.BaseSimpleActivity
import app.ui.dialog.EmojiPickerDialog
import app.data.ads.AdHelper
import app.data.ads.EmailConfirmDialogs
import app.data.ads.FontUtils
import app.data.ads.PlayServicesChecker
import app.data.ads.UiHelper
import app.data.ads.UsageCounter
import app.util.AppUtils

/**
 * Helpers that operate on a [MessageActivity] instance passed as parameter.
 */
internal object MessageActivityLambdas {

    /**
     * notifyPending becomes true only when the Play services status is nonzero and the "AA" flag
     * in prefs "A15" is true (it defaults to true); attemptSend uses it once.
     */
    fun loadNotifyPref(activity: MessageActivity) {
        val status = PlayServicesChecker.getPlayServicesStatus(activity)
        activity.notifyPending = status != 0 &&
                activity.getSharedPreferences("A15", Context.MODE_PRIVATE)
                    .getBoolean("AA", true)
    }

    /**
     * Returns null and finishes the activity when the intent has no "ci" extra. Otherwise it
     * stores the chat on the activity and returns whether it had a nonzero index. The !! throws if
     * the key is present but holds null.
     */
    fun resolveChat(activity: MessageActivity): Boolean? {
        var hasChatId = false
        var chat: ParcelableItem? = if (activity.intent != null && activity.intent.hasExtra("ci")) {
            activity.intent.getParcelableExtra<ParcelableItem>("ci")!!
        } else {
            null
        }
        if (chat != null) {
            // For a known chat id, only the hidden flag is taken from the newest stored
            // row. The rest of the intent's chat is kept.
            if (chat.index != 0) {
                hasChatId = true
                // Only the first row, the newest by dt, is read; if no row matches, the intent's
                // chat is kept as it is.
                val cursor: Cursor? = activity.getAppSettings().readableDatabase.rawQuery(
                    "SELECT * FROM chat WHERE c=${chat.index} AND tp=0 ORDER BY dt DESC", null
                )
                var stored: ParcelableItem? = null
                if (cursor != null) {
                    if (cursor.moveToFirst()) stored = AppUtils.chatFromCursor(cursor)
                    cursor.close()
                }
                if (stored != null) chat.hidden = stored.hidden
            } else {
                // A chat with no index is looked up by its width value in column t. A stored row
                // replaces the whole chat and can carry a real index, while hasChatId still stays
                // false.
                val cursor: Cursor? = activity.getAppSettings().readableDatabase.rawQuery(
                    "SELECT * FROM chat WHERE t=${chat.width} AND tp=0 ORDER BY dt DESC", null
                )
                var stored: ParcelableItem? = null
                if (cursor != null) {
                    if (cursor.moveToFirst()) stored = AppUtils.chatFromCursor(cursor)
                    cursor.close()
                }
                if (stored != null) chat = stored
            }
        }
        return if (chat == null) {
            activity.finish()
            null
        } else {
            activity.chat = chat
            hasChatId
        }
    }

    /**
     * Flips hidden before the server answers and disables the button. onActionComplete, or case 3
     * of handleErrorResponse, enables it again. Because failureCount grows on every
     * onActionComplete, the toggle stops working after three completed actions.
     */
    fun toggleBan(activity: MessageActivity) {
        if (!App.instance.loggedIn) return
        val ivBan = activity.findViewCached(ViewIds.ivMessageBan) as ImageView
        val chat = activity.chat!!
        if (activity.failureCount >= 3 || chat.index == 0) return
        ivBan.isEnabled = false
        // The lock icon is not changed here; onActionComplete redraws it only when its result is
        // false.
        chat.hidden = !chat.hidden
        if (activity.failureCount < 3 && chat.index != 0) {
            activity.showDialog(false)
            // Request type 3 carries the chat index and the new hidden state as "1" or "0";
            // handleErrorResponse case 3 undoes the flip.
            activity.requestWithIds(
                3, 0,
                chat.index, if (chat.hidden) "1" else "0", null, null, false
            )
        }
    }

    fun openUserProfile(activity: MessageActivity) {
        val intent = Intent(activity.applicationContext, UserActivity::class.java)
        intent.putExtra("u", activity.chat!!.summary)
        activity.startActivity(intent)
    }

    /**
     * The loadJob check allows one job at a time, and only a logged-in user with a confirmed email
     * in a chat that has a stored index can start one.
     */
    fun startLoadJob(activity: MessageActivity) {
        if (activity.loadJob == null
            && App.instance.loggedIn
            && activity.getSessionManager().session.emailConfirmed
            && activity.chat!!.index != 0
        ) {
            activity.loadJob = activity.launch {
                val result: Boolean? = Utils.scheduleMessages(activity, true)
                // loadJob is cleared only for a non-null result, so a null result leaves it set
                // and later calls do nothing.
                if (result != null) {
                    if (result) {
                        UiHelper.showToast(activity.applicationContext, activity.getString(R.string.app_name), true, false, false)
                    }
                    activity.loadJob = null
                }
                if (result != null) {
                    activity.forceReload = true
                }
            }
        }
    }

    /**
     * Needs a resolved chat. The avatar comes from title, with an empty string when title is null,
     * so the placeholder is shown instead.
     */
    fun bindHeader(activity: MessageActivity) {
        (activity.findViewCached(ViewIds.tvChatName) as TextView).text = activity.chat!!.summary
        GlideUtils.with(activity)
            .asDrawable()
            .load(activity.chat!!.title ?: "")
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_user_grey)
                    .timeout(6000)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
            )
            .into(activity.findViewCached(ViewIds.ivMessageAvatar) as ImageView)
        (activity.findViewCached(ViewIds.ivMessageBan) as ImageView).setImageResource(
            if (activity.chat!!.hidden) R.drawable.ic_lock_outline else R.drawable.ic_lock_open
        )
        (activity.findViewCached(ViewIds.ivMessageBack) as AppCompatImageView).setOnClickListener {
            activity.onBackPressed()
        }
        (activity.findViewCached(ViewIds.ivMessageBan) as ImageView).setOnClickListener {
            MessageActivityLambdas.toggleBan(activity)
        }
        (activity.findViewCached(ViewIds.ivMessageAvatar) as ImageView).setOnClickListener {
            MessageActivityLambdas.openUserProfile(activity)
        }
        (activity.findViewCached(ViewIds.tvChatName) as TextView).setOnClickListener {
            MessageActivityLambdas.openUserProfile(activity)
        }
        // On old Android the emoji button is hidden, but the picker listener below is still set.
        if (FontUtils.isOldAndroid()) {
            (activity.findViewCached(ViewIds.ivEmoji) as ImageView).visibility = View.GONE
        } else {
            (activity.findViewCached(ViewIds.ivEmoji) as ImageView).setOnClickListener {
                if (!activity.inputWatcher.isAdded) {
                    activity.inputWatcher.show(activity.supportFragmentManager, null)
                } else {
                    activity.inputWatcher.dismiss()
                }
            }
        }
        // A picked emoji is sent as a message of its own with fromInput false, so the text typed
        // in the input field is left in place.
        activity.inputWatcher.emojiListener = EmojiPickerDialog.OnEmojiSelectedListener { sendFromExternal(activity, it, false) }
        (activity.findViewCached(ViewIds.btnMessageSend) as SendCommentButton)
            .setOnSendClickListener(activity)
    }

    fun sendFromExternal(activity: MessageActivity, message: String, fromInput: Boolean) {
        activity.attemptSend(message, fromInput)
    }
}

class MessageActivity : BaseSimpleActivity(), SendCommentButton.OnSendClickListener,
    AdHelper {

    var messageReceiver: BroadcastReceiver? = null

    /**
     * Counts every onActionComplete call, whatever its result; toggleBan stops at 3.
     */
    var failureCount: Byte = 0
    /**
     * Goes up by 2 for each empty load and down by 2 for each non-empty load while it is above 2.
     */
    var backoffScore: Int = 0
    /**
     * Tri-state: true asks for a reload (scroll to top, end of a load job), false after the first
     * load, null after an empty page load.
     */
    var forceReload: Boolean? = null
    var loadJob: Job? = null
    var adapter = MessageAdapter(this)
    var notifyPending: Boolean = false
    var chat: ParcelableItem? = null
    val inputWatcher = EmojiPickerDialog()

    /**
     * Holds the x of the last item in the latest batch loaded in filterMode, and is sent with the
     * next scroll-to-top request; -1 before any such batch.
     */
    var lastMessageId: Int = -1

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created on first use. A null lookup is stored too, but since the map then returns
     * null, findViewById is called again the next time.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun getAdHelper(): AdHelper {
        return this
    }

    /**
     * The checks run in a fixed order: login, then email confirmation, then empty text, which only
     * puts focus back on the input. Nothing is stored or sent until all three pass.
     */
    fun attemptSend(str: String?, inputField: Boolean) {
        if (!App.instance.loggedIn) {
            AppUtils.requireLogin(this)
            return
        }
        if (!getSessionManager().session.emailConfirmed) {
            EmailConfirmDialogs.requireEmailConfirmation(this)
            return
        }
        App.instance.hasSeenIntro = true

        if (TextUtils.isEmpty(str)) {
            (findViewCached(ViewIds.etMessage) as TextInputEditText).requestFocus()
            return
        }

        getSharedPreferences("A2", Context.MODE_PRIVATE)
            .edit().putBoolean("AB", true).apply()

        if (inputField) {
            (findViewCached(ViewIds.etMessage) as TextInputEditText).setText("")
        }

        val chatName = chat!!.summary
        val time = AppUtils.currentTimestamp()
        // The pending entry goes in at index 0, the newest end of the reversed list, before the
        // server confirms the send.
        adapter.messages.add(
            0,
            ItemEntry(
                0, getSessionManager().session.id, 0, chat!!.index, 1, str, chatName,
                null, time, null
            )
        )
        adapter.notifyDataSetChanged()

        val count: String
        // A chat with no index is a new conversation: it is locked and saved locally before its
        // first send, and it uses the daily counter 5 instead of the window counter 6.
        if (chat!!.index == 0) {
            val chats = ArrayList<ParcelableItem>()
            chat!!.locked = true
            chats.add(chat!!)
            getAppSettings().insertChats(chats)
            count = "${UsageCounter.getDailyCount(applicationContext, 5)}"
        } else {
            count = "${UsageCounter.getWindowCount(applicationContext, 6)}"
        }

        // Request type 1 sends width, index, the counter value and the text; onMessageSent and
        // handleErrorResponse case 1 handle the answer.
        requestWithIds(
            1, chat!!.width, chat!!.index, count,
            str, "${chat!!.width}", false
        )
        (findViewCached(ViewIds.btnMessageSend) as SendCommentButton).setCurrentState(1)
        (findViewCached(ViewIds.rvMessage) as RecyclerView).scrollToPosition(0)

        // Dims the emoji icon for three seconds after each send; the coroutine lets the screen
        // keep running during the wait.
        launch {
            (findViewCached(ViewIds.ivEmoji) as ImageView).alpha = 0.5f
            delay(3000)
            (findViewCached(ViewIds.ivEmoji) as ImageView).alpha = 1.0f
        }

        val status: Int

        // notifyPending is cleared here, so the update dialog appears at most once for each
        // activity instance.
        if (notifyPending) {
            status = PlayServicesChecker.getPlayServicesStatus(this)
            notifyPending = false
            PlayServicesChecker.showUpdateDialog(this, status, true)
        }
    }

    override fun onSendClickListener(view: View?) {
        // The trim removes spaces and control characters up to ' ' from both ends, so "  hi\n" is
        // sent as "hi".
        attemptSend(
            (findViewCached(ViewIds.etMessage) as TextInputEditText).text?.toString()?.trim { it <= ' ' },
            true
        )
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means "AA" broadcasts reach this
        // screen only while it is visible.
        messageReceiver?.let {
            LocalBroadcastManager.getInstance(this).registerReceiver(it, IntentFilter("AA"))
        }
    }

    override fun onStop() {
        messageReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        super.onStop()
    }

    /**
     * Each load stamps dtl on the chat row, and the first load also sets ft to 1. Database writes
     * run on the calling thread, and adapter changes are posted to the UI thread.
     */
    override fun onCommentsLoaded(
        result: Boolean, hasMore: Boolean?, stickers: ArrayList<ItemEntry>?,
        filterMode: Boolean, loadMore: Boolean, initialLoad: Boolean, showContent: Boolean
    ) {
        val checkValues = ContentValues()
        checkValues.put("dtl", AppUtils.currentTimestamp())
        getAppSettings().writableDatabase.update("chat", checkValues, "c=${chat!!.index}", null)
        if (initialLoad) {
            forceReload = false
            App.instance.hasSeenIntro = true
            val readValues = ContentValues()
            readValues.put("ft", 1)
            getAppSettings().writableDatabase.update("chat", readValues, "c=${chat!!.index}", null)
        }
        // If no row is found, offset stays 0 and the lookup runs again on the next load.
        if (!filterMode && chat!!.offset == 0) {
            val cursor: Cursor? = getAppSettings().readableDatabase.rawQuery(
                "SELECT fi FROM chat WHERE c=${chat!!.index}", null
            )
            var firstId = 0
            if (cursor != null) {
                if (cursor.moveToFirst()) firstId = cursor.getInt(0)
                cursor.close()
            }
            chat!!.offset = firstId
        }

        if (stickers != null && stickers.size > 0) {
            // From 5 the score drops to 3, then 1, then stays at 1; from an even value such as 4
            // it drops to 2 and stays there.
            if (backoffScore > 2) backoffScore -= 2
            if (filterMode) lastMessageId = stickers.last().x
            runOnUiThread {
                // A filterMode batch is appended as an older page; any other batch goes through
                // addMessages.
                if (filterMode) adapter.appendMessages(stickers)
                else adapter.addMessages(stickers)
            }
        } else {
            backoffScore += 2
            // An empty batch shows the footer only when it was a load-more request.
            if (!loadMore) return
            runOnUiThread { adapter.setFooterState(true, true) }
        }
    }

    override fun handleErrorResponse(item: AdSlot) {
        // config.height tells which request failed: 0 is a load, 1 a send and 3 a hide-flag
        // toggle. super handles every case afterwards.
        when (item.config.height) {
            0 -> if ("1" == item.config.format) {
                adapter.setFooterState(false, false)
            }

            1 -> {
                // Only the 10 newest entries are searched: with 4 messages the loop covers indices
                // 0 to 3, with 25 it covers 0 to 9. The first entry whose text matches is removed,
                // and the text goes back into the input.
                val limit = if (adapter.messages.size <= 10) adapter.messages.size else 10
                for (index in 0 until limit) {
                    if (adapter.messages[index].title == item.config.network) {
                        adapter.removeMessage(index)
                        break
                    }
                }
                (findViewCached(ViewIds.etMessage) as TextInputEditText).setText(item.config.network)
                UiHelper.showToast(applicationContext, getString(R.string.error_connection), false, true, false)
            }

            3 -> {
                dismissLoadingDialogs()
                // Undoes the flip made in toggleBan, so the flag again matches the icon, which
                // toggleBan never changed.
                chat!!.hidden = !chat!!.hidden
                (findViewCached(ViewIds.ivMessageBan) as ImageView).isEnabled = true
                UiHelper.showToast(applicationContext, getString(R.string.error_connection), false, true, false)
            }
        }
        super.handleErrorResponse(item)
    }

    override fun onErrorReceived(filterMode: Boolean, loadMore: Int, showContent: String?) {}

    override fun onActionComplete(
        result: Boolean, hasMore: Boolean, stickers: String?,
        filterMode: Int
    ) {
        failureCount++
        runOnUiThread {
            dismissLoadingDialogs()
            (findViewCached(ViewIds.ivMessageBan) as ImageView).isEnabled = true
            if (!result) {
                // When result is false, hasMore sets the hidden state, and a local notice entry
                // with type -2 is put at the top of the list.
                chat!!.hidden = hasMore
                (findViewCached(ViewIds.ivMessageBan) as ImageView).setImageResource(
                    if (!chat!!.hidden) R.drawable.ic_lock_open else R.drawable.ic_lock_outline
                )
                val message =
                    getString(if (!chat!!.hidden) R.string.chat_opened else R.string.chat_closed)
                adapter.messages.add(0, ItemEntry(0, 0, 0, chat!!.index, -2, message, null, null, 0, null))
                adapter.notifyDataSetChanged()
            } else if (!TextUtils.isEmpty(stickers)) {
                UiHelper.showToast(applicationContext, stickers!!, false, true, false)
            }
        }
    }

    override fun onLoadingChanged(loading: Boolean) {}

    override fun onMessageSent(success: Boolean, item: ItemEntry?, str: String?) {
        runOnUiThread {
            if (success) {
                var text: String? = null
                // The scan starts at the end of the list, the oldest side, and removes the first
                // entry with x <= 0 and y >= 0. The text of that entry is put back into the input.
                for (index in (adapter.messages.size - 1) downTo 0) {
                    val item2 = adapter.messages[index]
                    if (item2.x <= 0 && item2.y >= 0) {
                        adapter.removeMessage(index)
                        text = item2.title
                        break
                    }
                }
                if (text != null) {
                    (findViewCached(ViewIds.etMessage) as TextInputEditText).setText(text)
                }
                if (!TextUtils.isEmpty(str)) UiHelper.showToast(applicationContext, str!!, false, true, false)
            } else if (chat!!.index == 0 && item != null) {
                chat!!.index = item.level
                MessageActivityLambdas.startLoadJob(this)
            }
        }
    }

    override fun onCancelled() {
    }

    override fun onCreate(bundle: Bundle?) {
        // Called before super.onCreate, where window transition settings must be made.
        setupWindowTransitions()
        super.onCreate(bundle)
        handleWindowBackground()
        setContentView(R.layout.activity_message)
        val statusColor = if (App.instance.darkTheme) R.color.grey_900 else R.color.white
        if (Build.VERSION.SDK_INT >= 23) {
            window.statusBarColor = ContextCompat.getColor(this, statusColor)
        }
        // Registered in onStart: a chat push for the open chat appends its stored messages.
        messageReceiver = MessageReceiver(this)
        // The setup runs in a coroutine; if resolveChat finished the activity, chat is null and
        // the rest is skipped.
        launch {
            MessageActivityLambdas.loadNotifyPref(this@MessageActivity)
            MessageActivityLambdas.resolveChat(this@MessageActivity)
            if (chat == null) return@launch

            MessageActivityLambdas.bindHeader(this@MessageActivity)

            val rv = (findViewCached(ViewIds.rvMessage) as RecyclerView)
            adapter.setChatId(chat!!.index, chat!!.width, getSessionManager().session.emailConfirmed)
            (rv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            rv.adapter = adapter
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(view: RecyclerView, state: Int) {
                    if (getSessionManager().session.emailConfirmed) {
                        // The list is reversed (newest at the bottom), so the older end is the top.
                        if (state == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(-1)) {
                            forceReload = true
                            this@MessageActivity.launch {
                                Utils.scheduleMessages(
                                    this@MessageActivity, true, lastMessageId
                                )?.let {
                                    // true keeps forceReload set; false clears it to null and
                                    // shows the footer; a null result leaves it true.
                                    forceReload = if (it) true else null
                                    if (!it) adapter.setFooterState(
                                        true, true
                                    )
                                }
                            }
                        }
                    }
                }
            })
            MessageActivityLambdas.startLoadJob(this@MessageActivity)
            // Polls the chat for new messages while the screen lives.
            MessageScheduleAction(this@MessageActivity).execute()
        }
    }

    override fun onBackPressed() {
        // Gives the header name and avatar transition names "1" and "2" before the screen closes.
        ViewCompat.setTransitionName((findViewCached(ViewIds.tvChatName) as TextView), "1")
        ViewCompat.setTransitionName((findViewCached(ViewIds.ivMessageAvatar) as ImageView), "2")
        super.onBackPressed()
    }
}
