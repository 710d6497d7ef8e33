/*
 * Drives a paged post feed and the download of post media. loadFeed builds a DataSource:
 * getBuilder forms the request, lookup turns the reply into an Int code or an AdResponse through
 * parseFeedResponse, and load passes that to handleLoadResult or handleLoadError. Paging state
 * lives in viewModel.filter, with retryCount used as the page and elapsed as the last post id.
 * Downloads run through a lazily made DownloadQueue, whose task callbacks update feed items and
 * notifications keyed by task name hash. After a connection loss, startNetworkListener polls and
 * then resumes a pending download or reloads the feed; viewModel, set in onCreate, must exist
 * before any other call.
 */
package app.coroutine

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.glide.GlideRequests
import app.glide.ScreenUtils
import app.config.FeedModes
import app.download.listener.TaskEventListener
import app.download.model.DownloadTask
import app.download.parcel.AdResponse
import app.download.parcel.BusItem
import app.download.parcel.ExtendedInfo
import app.download.parcel.SettingsHolder
import app.parcel.PayloadItem
import app.download.parcel.Bounds
import app.util2.TextHelper
import app.download.storage.DownloadQueue
import app.feed.adapter.FeedAdapter
import app.feed.adapter.FragmentState
import app.feed.menu.FeedContextMenu
import app.feed.menu.MenuPlacementListener
import app.main.core.ui.widget.autolink.LinkClick
import app.ui.callback.DataSource
import app.ui.dialog.LoadingDialog
import app.ui.dialog.ReportDialog
import app.ui.dialog.TwitterIdDialog
import app.ui.dialog.UpdateDialog
import app.util.DeviceInfo
import app.util.DeviceUtils
import app.util.ImageSaveListener
import app.update.UpdateClickListener
import app.data.ads.AlertDialogHelper
import app.data.ads.AppStorage
import app.data.ads.FontUtils
import app.data.ads.InstagramShare
import app.data.ads.MainViewModel
import app.data.ads.Navigator
import app.data.ads.NotificationHelper
import app.data.ads.PermissionDialogListener
import app.data.ads.ThemeColors
import app.data.ads.UsageCounter
import app.chatdb.PostDatabase
import app.data.ads.UiHelper
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity
import com.talribex.instaclip.ui.activity.UserActivity
import com.bumptech.glide.Glide
import com.crashlytics.android.answers.Answers
import analytics.answers.session.ShareEvent
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.jni.NativeCrypto
import okhttp3.FormBody
import org.json.JSONObject
import app.util.AppUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.random.Random

open class BasePostActivity : BaseSimpleActivity(), SwipeRefreshLayout.OnRefreshListener, FeedContextMenu.ActionListener, TaskEventListener {

    /**
     * Poll started by startNetworkListener; it is non-null while it runs and is cleared when it
     * ends normally. cancelNetworkJobs cancels it only when needsNetworkRetry is false, so a poll
     * that waits to resume a download survives feed reloads.
     */
    private var networkJob: Job? = null
    /**
     * Set in onTaskUpdated when a task reports isComplete while offline. It stretches the poll
     * from 80 to 720 attempts, shields the poll from cancelNetworkJobs and makes a successful poll
     * requeue the pending task; it is cleared only after the connection returns.
     */
    private var needsNetworkRetry = false
    /**
     * Set by handleLoadError so that a restored connection reloads the feed, which
     * startNetworkListener does only while the activity is resumed; loadFeed clears it when it
     * starts.
     */
    private var refreshPending = false
    /**
     * Number of 250 ms polls made by the current network poll; startNetworkListener zeroes it on
     * every call, even while a poll is already running, which restarts that poll's count.
     */
    private var retryCount = 0
    /**
     * Backing value for getFragmentState; onSaveInstanceState writes it under "AC".
     */
    private var stateHolder: FragmentState? = null
    /** The FragmentState, made on first use; the same as getFragmentState(). */
    val savedState: FragmentState
        get() = getFragmentState()
    /**
     * Created by getDownloadQueue only once storage permission is held; onDestroy closes it and
     * detaches its scope.
     */
    @JvmField var downloadQueue: DownloadQueue? = null
    /**
     * The running feed request and the tag its network calls carry; cleared by cancelPendingJob,
     * when load finishes, or when isAvailable answers from a recent load.
     */
    private var currentJob: kotlin.Pair<Job, String>? = null
    /**
     * Cached by getViewFactory and dropped in onDestroy.
     */
    private var viewFactory: ViewSwitcher.ViewFactory? = null
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MainViewModel
    var ready = false

    /**
     * Parses a feed reply for the request in paramOpts. As loadFeed builds it, left is the page,
     * top the phase, width the mode and clipped the refresh flag. It returns 1 for an empty
     * result, 2 for any exception, and an AdResponse otherwise. A non-zero mode, or phase 11 past
     * its first page, takes the fresh path, which stores the posts and returns them directly;
     * every other request takes the cache path further down.
     */
    fun parseFeedResponse(paramString: String, paramOpts: Bounds): Any {
        var serverInfo: JSONObject? = null
        var list = ArrayList<SettingsHolder>()
        try {
            val response = JSONObject(paramString)
            // Only the first page reads server info, and a first page without "si" throws here, so
            // the call returns 2.
            if (paramOpts.left == 0) {
                serverInfo = response.getJSONObject("si")
            }
            // Once userDataSet is true, getBuilder stops sending "ud" user data.
            if (response.has("ok") && response.getBoolean("ok")) {
                val context = applicationContext
                App.instance.userDataSet = true
                context.getSharedPreferences("Main", 0).edit().putBoolean("ud", true).apply()
            }
            // An empty "result" returns 1 before any filter state changes, so elapsed keeps the
            // last id of the previous page.
            val jsonArray = response.getJSONArray("result")
            if (jsonArray.length() <= 0) {
                return 1
            }
            if (paramOpts.clipped) {
                viewModel.filter.updateRetry(true)
            }
            list = AppUtils.parsePosts(jsonArray)
            // elapsed now holds the last post id of this page, which getBuilder sends as "li" for
            // phase 96; the old value is kept for the overlap check below.
            val previousLastId = viewModel.filter.elapsed
            viewModel.filter.elapsed = list[list.size - 1].state.chapter
            // && binds tighter than ||, so mode 0 with phase 11 takes this path only past page 0:
            // page 2 is fresh, while page 0 goes to the cache path.
            if (paramOpts.width != 0 || paramOpts.top == 11 && paramOpts.left != 0) {
                // The page size is 30, matching "os" = page * 30 in getBuilder. A short page
                // marks the end, and a full page clears an earlier end flag.
                if (jsonArray.length() < 30) {
                    viewModel.filter.finished = true
                } else if (viewModel.filter.finished) {
                    viewModel.filter.finished = false
                }
                val adResponse = AdResponse()
                // Server info is applied only until a response succeeds (filter.started) and only
                // when this is a MainActivity.
                if (serverInfo != null && !viewModel.filter.started && this is MainActivity) {
                    AppUtils.applyServerInfo(adResponse, serverInfo)
                }
                // Only the first two entries are checked. With a previous last id of 500 and ids
                // 499, 500, 498, the match at index 1 keeps the entries from index 2 on; with no
                // match in the first two, the list stays whole.
                if (paramOpts.top.toByte() == 95.toByte() && paramOpts.left > 0) {
                    // drop the entries up to the last one of the previous page
                    var index = 0
                    for (entry in list) {
                        if (index >= 2) {
                            break
                        }
                        if (entry.state.chapter == previousLastId) {
                            list = list.filterIndexedTo(ArrayList()) { i, _ -> i > index }
                            break
                        }
                        index++
                    }
                }
                // Fresh posts are also written to the database through updatePosts before they are
                // returned.
                getDatabase().updatePosts(list)
                adResponse.items = list
                return adResponse
            }
        } catch (e: Throwable) {
            e.stackTrace
            return 2
        }
        // The cache path saves the posts under their phase and then reads the page back through
        // queryPosts. handleLoadResult passes cached responses to loadPosts.
        val category = paramOpts.top.toByte()
        val categories = viewModel.filter.message
        // With categories "3,7" phase 7 is selected because ",7," occurs in ",3,7,". Phases 10 and
        // 11 and a null filter are always selected.
        val isSelected = category == 11.toByte() || category == 10.toByte() || categories == null
                || ",$categories,".contains(",${paramOpts.top},")
        getDatabase().savePosts(list, paramOpts.top.toByte(), paramOpts.left, isSelected)
        // First pages only. Phase 19 refreshes the log for the current detail. Other phases store
        // the load time in seconds under "c<phase>", which isAvailable in loadFeed reads.
        if (paramOpts.left == 0) {
            if (paramOpts.top.toByte() == 19.toByte()) {
                getDatabase().updateLog(viewModel.filter.detail)
            } else {
                val context = applicationContext
                val phase = paramOpts.top
                val editor = context.getSharedPreferences("cd", 0).edit()
                editor.putLong("c$phase", Calendar.getInstance().timeInMillis / 1000L)
                editor.apply()
            }
        }
        val adResponse = AdResponse()
        adResponse.items = getAdapter().queryPosts(paramOpts.left, paramOpts.top.toByte(), viewModel.filter.detail)
        adResponse.cached = true
        if (serverInfo != null && !viewModel.filter.started && this is MainActivity) {
            AppUtils.applyServerInfo(adResponse, serverInfo)
        }
        return adResponse
    }

    /**
     * Runs when the network listener gives up while a download waits for the connection. It
     * collects post id and position for tasks in state 6 (waiting) plus the pending task, closes the
     * cursor, then removes stopped tasks and restores those items in the adapter.
     */
    fun restorePendingTasks() {
        val queue = getDownloadQueue()!!
        val dao = queue.dao
        val pendingId = queue.pendingTaskId
        val list = ArrayList<Pair<Int, Int>>()
        // pendingId is the task that onTaskUpdated remembered while offline; it is included even
        // when that task is not in the waiting state.
        val query = "SELECT pi,pos FROM tasks WHERE st=${DownloadQueue.STATE_WAITING} OR id=$pendingId"
        val cursor: Cursor? = dao.helper.readableDatabase.rawQuery(query, null)
        if (cursor != null) {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    list.add(Pair(cursor.getInt(0), cursor.getInt(1)))
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        // The rows are read before removeStopped changes the table, and the adapter items are
        // reset only after that.
        queue.dao.removeStopped()
        for (pair in list) {
            getAdapter().resetItemState(pair.first, pair.second)
        }
    }

    /**
     * Handles bus events. Tag 6 stops the download whose key is the value, tag 3 opens a link
     * clicked in post text, and any other tag returns false to leave the event unhandled.
     */
    override fun onBusItem(paramInt: BusItem): Boolean {
        val tag = paramInt.tag
        if (tag != 3) {
            if (tag != 6) {
                return false
            }
            stopDownload(paramInt.value as String, false)
            return true
        }
        val autoLinkSimpleItem = paramInt.value as LinkClick
        val type = autoLinkSimpleItem.mode.toInt()
        val name = autoLinkSimpleItem.text
        if (type == 1) {
            // Hashtag: the text after the first '#', so "#cats" gives "cats". Without a '#',
            // indexOf gives -1 and the whole text is used.
            val start = name.indexOf('#') + 1
            openLink(93, name, 1, name.substring(start), null)
        } else if (type == 3) {
            Navigator.openUrl(this, if (!name.startsWith("http")) "http://$name" else name, true, true)
        } else if (type == 2 && name.length > 2 && name.startsWith("@")) {
            val userName = name.substring(name.indexOf('@') + 1)
            val i = Intent(this, UserActivity::class.java)
            i.putExtra("u", userName)
            startActivity(i)
        }
        return true
    }

    /**
     * Phases 86, 84 and 78 are refilled from local posts through loadPosts without a request, so
     * the spinner is hidden at once; every other phase starts a refresh load from page 0.
     */
    override fun onRefresh() {
        val filter = viewModel.filter.phase
        if (filter.toInt() != 86 && filter.toInt() != 84 && filter.toInt() != 78) {
            getRefreshLayout().isRefreshing = true
            loadFeed(false, true, null, false)
        } else {
            getAdapter().clearItems(true)
            getAdapter().loadPosts(null, 0, filter, null, true)
            getRefreshLayout().isRefreshing = false
        }
    }

    /**
     * Does nothing when no item is at the position or the phase is 95. Otherwise it shows a
     * LoadingDialog with a random value from 4 to 6, and opens ReportDialog once that dialog
     * reports it has loaded.
     */
    override fun onReport(adapterPosition: Int, isFavoriteFeed: Boolean) {
        val feedItem = getFeedItem(adapterPosition) ?: return
        if (viewModel.filter.phase.toInt() == 95) {
            return
        }
        LoadingDialog.newInstance(object : LoadingDialog.Listener {
            override fun onLoaded(paramLoadingDialog: LoadingDialog) {
                paramLoadingDialog.dismissAllowingStateLoss()
                val reportDialog = ReportDialog()
                val reportBundle = Bundle()
                val createdAt = feedItem.createdAt
                var age = -1
                if (createdAt != null) {
                    try {
                        // The date is parsed in the device's default time zone; a null or
                        // unparsable date leaves age at -1.
                        val date = SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.ENGLISH).parse(createdAt)
                        age = ((Calendar.getInstance().timeInMillis - date!!.time) / 1000L).toInt()
                    } catch (ignored: Exception) {
                    }
                }
                // The post id goes in "n" only for posts younger than 2,073,600 seconds (24 days);
                // older posts send 0, and an age of -1 counts as young.
                reportBundle.putInt("n", if (age < 2073600) feedItem.chapter else 0)
                reportDialog.arguments = reportBundle
                reportDialog.show(supportFragmentManager, getString(R.string.dialog))
            }

            override fun onCancelled() {}
        }, true, Random.nextInt(4, 7)).show(supportFragmentManager, "")
    }

    override fun onTaskQueued(task: DownloadTask) {
        // A progress notification is raised only for a real, positioned task of type 0 that asks
        // for notices (notify).
        if (task.taskId > 0 && task.position > -1 && task.taskType.toInt() == 0 && task.notify) {
            // Lazy double-checked creation of the shared NotificationHelper; each task callback
            // repeats this step.
            if (NotificationHelper.instance == null) {
                synchronized(NotificationHelper::class.java) {
                    if (NotificationHelper.instance == null) {
                        NotificationHelper.instance = NotificationHelper()
                    }
                }
            }
            val notificationHelper = NotificationHelper.instance!!
            val application = applicationContext
            // Notifications are keyed by the hash of the task name, so tasks with equal names
            // share one notification and one cached builder.
            val key = task.name!!.hashCode()
            val isVideo = task.verifying
            // The builder is cached in builders so that onTaskStatusChanged and onTaskRemoved can
            // update this same notification later; an existing builder is reused.
            var builder = notificationHelper.builders.get(key, null)
            if (builder == null) {
                builder = NotificationCompat.Builder(application, "Download")
            }
            // Any exception while building or posting is swallowed, and the builder is not cached
            // if the exception came before put.
            try {
                builder.setContentTitle(if (isVideo) application.getString(R.string.download_video)
                        else application.getString(R.string.download_image))
                builder.setContentText(application.getString(R.string.download_initial))
                builder.setSmallIcon(android.R.drawable.stat_sys_download)
                builder.setAutoCancel(false)
                builder.setContentIntent(null)
                builder.setVibrate(longArrayOf(0L))
                builder.setSound(null)
                builder.setOngoing(true)
                builder.setLargeIcon(BitmapFactory.decodeResource(application.resources,
                        android.R.drawable.stat_sys_download))
                notificationHelper.builders.put(key, builder)
                notificationHelper.getNotificationManager(application).notify(key, builder.build())
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The share count is updated before the item lookup, so it counts even for a position with no item.
     */
    override fun onSharePhoto(position: Int) {
        UsageCounter.incrementSpecialCount(this, 0)
        val item = getFeedItem(position) ?: return
        val url = item.isbn
        // The rating picks the share target: 1 shares the isbn URL through InstagramShare, 4 shows
        // TwitterIdDialog, 2 opens by author key and 3 opens a custom tab. Any other rating does
        // nothing.
        when (item.rating.toInt()) {
            1 -> InstagramShare.shareToInstagram(this, url)
            4 -> {
                val summary = item.language
                val dialog = TwitterIdDialog()
                // For rating 4 the id follows "u:", so "[u:abc_1]" gives "abc_1", and no match
                // gives an empty id. language must not be null here.
                val match = Regex("u:([a-zA-Z0-9_.]+)").find(summary!!)
                val groups = match?.groupValues
                dialog.twitterId = if (groups != null && groups.size > 1) groups[1] else ""
                dialog.show(supportFragmentManager, "")
            }
            2 -> AppUtils.openLinkByKey(this, item.author)
            3 -> Navigator.openCustomTab(this, url, false)
        }
    }

    /**
     * Handles the share or open-link button by item code. Code 0 opens the share dialog, 5 opens
     * the publisher URL and 4 opens a page built from isbn. Every other code goes to
     * handleDownloadClick, where code 2 only refreshes the item with payload 16.
     */
    override fun onCopyShareUrl(paramInt1: Int, paramInt2: Int) {
        val feedItem = getFeedItem(paramInt1) ?: return
        val i = feedItem.code.toInt()
        if (i == 0) {
            Navigator.showShareDialog(this, feedItem.language, feedItem.author, feedItem.rating.toInt() == 4)
            return
        }
        // The else branch returns, so url is built only for codes 5 and 4.
        val url = if (i == 5) feedItem.publisher else if (i == 4) "http://m.aparat.com/v/${feedItem.isbn}" else {
            handleDownloadClick(paramInt1, paramInt2, i == 2)
            return
        }
        AppUtils.openLink(this, url, false)
    }

    /**
     * With false, the default, it cancels the tracked feed request and the network calls tagged
     * with that request's tag. Passing true leaves currentJob untouched.
     */
    fun cancelPendingJob(paramBoolean: Boolean = false) {
        if (!paramBoolean) {
            val pending = currentJob
            if (pending != null) {
                App.instance.cancelCallsByTag(pending.second)
                pending.first.cancel()
            }
            currentJob = null
        }
    }

    /**
     * Returns true at once when storage permission is held. Otherwise it requests both storage
     * permissions with code 112 and returns false. It also resets the adapter loading state when
     * asked and an item is active (playingPosition != -1).
     */
    fun checkStoragePermission(paramBoolean: Boolean = true): Boolean {
        if (AppUtils.hasStoragePermission(applicationContext)) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"), 112)
        if (paramBoolean && getAdapter().playingPosition != -1) {
            getAdapter().stopCurrent(true, true)
        }
        return false
    }

    /**
     * Saves the file at paramString to paramFile. paramBoolean1 opens the file when done, and
     * paramBoolean2 picks a snackbar over a toast for the message. An existing file skips the
     * download and goes straight to DownloadCompletedRunnable; otherwise a dialog is shown and
     * Glide fetches the file, with ImageSaveListener reporting back through DownloadCallback.
     */
    fun downloadFile(paramString: String?, paramFile: File, paramBoolean1: Boolean, paramBoolean2: Boolean = true) {
        val saveCallback = DownloadCallback(this, paramBoolean1, paramBoolean2)
        if (paramFile.exists()) {
            val absolutePath = paramFile.absolutePath
            saveCallback.activity.runOnUiThread(DownloadCompletedRunnable(saveCallback, absolutePath))
            return
        }
        showDialog(false)
        (Glide.with(this) as GlideRequests)
                .asFile()
                .load(paramString)
                .listener(ImageSaveListener(saveCallback, paramFile, this, false))
                .submit()
    }

    /**
     * Returns null while storage permission is missing; each such call requests the permission
     * again and may stop the playing item. Once made, the same queue is kept and returned.
     */
    fun getDownloadQueue(): DownloadQueue? {
        if (downloadQueue == null && checkStoragePermission(true)) {
            val context = applicationContext
            downloadQueue = DownloadQueue(context.applicationContext, "InstaClip", 1, this)
        }
        return downloadQueue
    }

    /**
     * The adapter belongs to the feed fragment and is made on first use, so every call for the
     * same fragment returns the same adapter.
     */
    fun getAdapter(): FeedAdapter {
        val feedFragment = getFeedFragment()
        val model = viewModel
        if (feedFragment.feedAdapter == null) {
            feedFragment.feedAdapter = FeedAdapter(feedFragment, model)
        }
        return feedFragment.feedAdapter!!
    }

    fun getRefreshLayout(): SwipeRefreshLayout {
        return getFeedFragment().swipeRefresh
    }

    /**
     * A report first removes the task's progress notification and its cached builder. Then one
     * case applies. isComplete while offline marks the task for a retry after reconnection. A type
     * 1 task resets its item's progress. Otherwise, unless a resumable task has finished, the item
     * of a verifying task is reset, and an isComplete report checks the free space.
     */
    override fun onTaskUpdated(task: DownloadTask, isComplete: Boolean, isFinished: Boolean) {
        if (task.position >= 0 && task.name != null) {
            if (NotificationHelper.instance == null) {
                synchronized(NotificationHelper::class.java) {
                    if (NotificationHelper.instance == null) {
                        NotificationHelper.instance = NotificationHelper()
                    }
                }
            }
            val notificationHelper = NotificationHelper.instance!!
            val notificationKey = task.name!!.hashCode()
            val nm = notificationHelper.notificationManager
            if (nm != null) {
                nm.cancel(notificationKey)
                notificationHelper.builders.remove(notificationKey)
            }
            // The task id is stored as pendingTaskId: when the poll succeeds the task is requeued,
            // and when the poll times out restorePendingTasks resets its item.
            if (isComplete && !UiHelper.isNetworkConnected(applicationContext)) {
                needsNetworkRetry = true
                startNetworkListener()
                getDownloadQueue()!!.pendingTaskId = task.taskId
            } else if (task.taskType.toInt() == 1) {
                val item = getFeedItem(task.position)
                // Positions can move, so the item is reset only if its post id still matches the
                // task's pieceCount.
                if (item != null && task.pieceCount == item.chapter) {
                    item.level = 0
                    item.ready = false
                }
            } else if (!isFinished || !task.resumable) {
                if (task.verifying) {
                    val item = getAdapter().resetItemState(task.pieceCount, task.position)
                    if (isComplete && item != null) {
                        // The post is marked and its starredFlag flipped only when isComplete is
                        // set and the adapter found the item.
                        getDatabase().markPost(item.chapter, true, 2, item, viewModel.settings.archived)
                        item.starredFlag = !item.starredFlag
                    }
                }
                if (isComplete) {
                    val checkSpace = File(AppStorage.getDirectory())
                    // State 2 when the folder can't be read, 1 when the usable space is 20 MB or
                    // less (counted in 1,000,000-byte units), otherwise 0. For example, 15,000,000
                    // free bytes gives 15, so state 1; state 0 returns without a message.
                    val freeSpaceState = if (!checkSpace.canRead()) 2
                    else {
                        if (checkSpace.usableSpace / 1000000L > 20L) 0 else 1
                    }
                    val messageRes = when (freeSpaceState) {
                        1 -> R.string.memory_is_full
                        2 -> R.string.memory_is_not_available
                        else -> return
                    }
                    showMessage(messageRes, true)
                }
            }
        }
    }

    /**
     * Adds an encoded marker for footerType to the ext column of the log. The text footerType
     * followed by ":0" is Base64-encoded without line wraps (flag 2), passed through
     * NativeCrypto.cipher with the device fingerprint as the key, Base64-encoded again and
     * prefixed with a comma. The second SQL fragment skips rows whose ext already holds the
     * marker, so it is not appended twice.
     */
    fun applyExtFilter(footerType: Int) {
        val part1 = "$footerType:0"
        val key = DeviceUtils.deviceFingerprint()
        val part1Encoded = Base64.encode(part1.toByteArray(Charsets.UTF_8), 2)
        val encryptedPart = NativeCrypto.cipher(part1Encoded, key.toByteArray(Charsets.UTF_8), 1.toByte())
        val part2Encoded = Base64.encode(encryptedPart, 2)
        val ext = "," + String(part2Encoded, Charsets.UTF_8)
        getDatabase().appendLogExt("ext || '$ext'", " AND ext NOT LIKE'%$ext%'")
    }

    /**
     * Starts a feed load. paramBoolean1 allows an answer from a load of this phase made less than
     * five minutes ago, paramBoolean2 reloads from page 0, and paramString is the call tag, "main"
     * when null. Any earlier request and any network poll are cancelled first, the poll only when
     * no download waits on it.
     */
    open fun loadFeed(paramBoolean1: Boolean, paramBoolean2: Boolean, paramString: String?, paramBoolean3: Boolean, paramLong: Long = 0L) {
        refreshPending = false
        cancelPendingJob()
        cancelNetworkJobs()
        val start = viewModel.filter
        // After setLoadingState(true), later pages come from local posts through loadPosts without
        // a request; a refresh or page 0 still goes to the network.
        if (start.failed && !paramBoolean2 && start.retryCount != 0) {
            getAdapter().loadPosts(null, start.retryCount, start.phase, start.detail, false)
        } else {
            val tag = paramString ?: "main"
            // Bounds gets the page (0 on refresh), the phase and the mode, and carries the refresh
            // flag as clipped.
            val p = Bounds(if (paramBoolean2) 0 else viewModel.filter.retryCount, viewModel.filter.phase.toInt(),
                    viewModel.filter.mode.toInt(), paramBoolean2, false)
            val message = object : DataSource {
                // True only when paramBoolean1 is set and the stored "c<phase>" time is less than
                // five minutes old. A stored 1000 with now at 1299 gives 4 minutes, so true; now
                // at 1300 gives 5, so false.
                override fun isAvailable(): Boolean {
                    if (paramBoolean1) {
                        val lastLoad = getSharedPreferences("cd", 0).getLong("c${viewModel.filter.phase}", 0L)
                        // the same list was loaded less than five minutes ago
                        if (lastLoad != 0L && (Calendar.getInstance().timeInMillis / 1000L - lastLoad) / 60L < 5L) {
                            val mode = viewModel.filter.mode
                            val cachedMode = FeedModes.cachedMode
                            // In the cached mode, page 0 while offline sets filter.failed, so
                            // later pages are read locally.
                            if (cachedMode != null && mode == cachedMode) {
                                if (viewModel.filter.retryCount == 0 && !UiHelper.isNetworkConnected(applicationContext)) {
                                    setLoadingState(true)
                                }
                            }
                            getRefreshLayout().isRefreshing = false
                            currentJob = null
                            return true
                        }
                    }
                    // The spinner shows only for refreshes and first pages.
                    if (paramBoolean2 || viewModel.filter.retryCount == 0) {
                        getRefreshLayout().isRefreshing = true
                    }
                    return false
                }

                // "os" is the post offset at 30 posts per page, so page 2 sends "60". "ud" is sent
                // until App.instance.userDataSet is true.
                override fun getBuilder(): FormBody.Builder {
                    val filter = viewModel.filter
                    var category = filter.phase.toInt()
                    val page = if (paramBoolean2) 0 else filter.retryCount
                    val mode = viewModel.filter.mode
                    val lastId = if (paramBoolean2) 0 else viewModel.filter.elapsed
                    val categories = viewModel.filter.message
                    val detail = viewModel.filter.detail
                    val reversed = viewModel.filter.cancelled
                    val userData = if (App.instance.userDataSet) null else getUserData()
                    val params = FormBody.Builder()
                    params.add("a", "1")
                    params.add("os", "" + page * 30)
                    params.add("bm", "85")
                    if (userData != null) {
                        params.add("ud", userData)
                    }
                    var hasMessage = false
                    // Phases 10 and 11 with a category list are sent as 12 and 13, with the list
                    // in "ms"; without a list they stay 10 or 11.
                    if (category == 10) {
                        if (categories != null) {
                            category = 12
                            params.add("ms", categories)
                            hasMessage = true
                        }
                    } else if (category == 11) {
                        if (categories != null) {
                            category = 13
                            params.add("ms", categories)
                            hasMessage = true
                        }
                    } else if (category == 96) {
                        params.add("li", "" + lastId)
                    }
                    // When no category list was sent, "ms" carries detail if it is set, otherwise
                    // the mode number.
                    if (!hasMessage) {
                        if (detail != null) {
                            params.add("ms", detail)
                        } else {
                            params.add("ms", "" + mode.toInt())
                        }
                    }
                    // filter.cancelled sends the category negated, so 13 becomes -13.
                    params.add("cat", "" + if (reversed) category * -1 else category)
                    params.add("kc", TextHelper.getDefaultText())
                    params.add("ikc", TextHelper.getTodayString())
                    return params
                }

                // A non-null result goes to handleLoadResult, and a null one calls handleLoadError
                // only when param1Boolean is true. currentJob is cleared in every case.
                override suspend fun load(param1Boolean: Boolean, param1Object: Any?) {
                    if (param1Object != null) {
                        handleLoadResult(param1Object, p)
                    } else if (param1Boolean) {
                        handleLoadError(p)
                    }
                    currentJob = null
                }

                override fun lookup(param1String1: String): Any {
                    return parseFeedResponse(param1String1, p)
                }
            }
            // The fifth argument is true for a later page of a non-refresh load.
            val job = startGetRequest(0, p, tag, paramLong, !paramBoolean2 && viewModel.filter.retryCount != 0, message)
            // The tag is kept with the job so cancelPendingJob can cancel its calls.
            currentJob = kotlin.Pair(job, tag)
        }
    }

    /**
     * Opens the comments screen with request code 11; onActivityResult then adds the returned
     * count to the item's year.
     */
    fun openPostForResult(position: Int) {
        val feedItem = getFeedItem(position) ?: return
        startActivityForResult(Navigator.createCommentsIntent(true, this, feedItem.chapter, feedItem.rank, position), 11)
    }

    /**
     * Handles a failed load of p. For a later page of a normal load, it falls back to local posts
     * when offline in the cached mode; otherwise it starts the poll if offline and calls
     * clearDataAt(false, false). A first page, or a refresh while a poll exists, sets
     * refreshPending so that reconnecting reloads. In every case a snackbar offers a retry that
     * calls onRefresh.
     */
    open fun handleLoadError(p: Bounds) {
        getRefreshLayout().isRefreshing = false
        val connected = UiHelper.isNetworkConnected(applicationContext)
        run {
            if (!p.clipped && p.left != 0) {
                if (!connected) {
                    val mode = viewModel.filter.mode
                    val cachedMode = FeedModes.cachedMode
                    if (cachedMode != null && mode == cachedMode) {
                        getAdapter().loadPosts(null, p.left, p.top.toByte(), viewModel.filter.detail, false)
                        // return@run leaves only the run block, so the cached-mode check and the
                        // snackbar below still run.
                        return@run
                    }
                }
                if (!connected) {
                    startNetworkListener()
                }
                getAdapter().clearDataAt(false, false)
            } else if (!p.clipped || networkJob != null) {
                refreshPending = true
                if (!connected) {
                    startNetworkListener()
                }
            }
        }
        // width is the mode, so a first page in the cached mode sets filter.failed for later
        // pages.
        if (p.left == 0 && p.width == FeedModes.cachedMode?.toInt()) {
            setLoadingState(true)
        }
        showSnackbar(getString(R.string.connection_failed), true, false, getString(R.string.retry),
                View.OnClickListener { onRefresh() })
    }

    /**
     * Opens the same comments screen as openPostForResult, without asking for a result.
     */
    fun openPost(paramInt: Int) {
        val feedItem = getFeedItem(paramInt) ?: return
        val feedIntent = Navigator.createCommentsIntent(false, this, feedItem.chapter, feedItem.rank, paramInt)
        startActivity(feedIntent)
    }

    /**
     * Toggles the post menu. If a popup is already up, it is dismissed. Otherwise a
     * FeedContextMenu for position paramInt1 is added to the activity's content view and placed by
     * MenuPlacementListener before it draws. Report shows only when the user is logged in and
     * paramBoolean2 is set.
     */
    fun showPostMenu(paramView: View, paramInt1: Int, paramInt2: Int, paramInt3: ExtendedInfo, paramBoolean1: Boolean, paramBoolean2: Boolean) {
        val menuManager = getFeedFragment().scrollListener
        if (menuManager.popupView == null) {
            val feedContextMenu = FeedContextMenu(paramView.context)
            menuManager.popupView = feedContextMenu
            feedContextMenu.setMenuManager(menuManager)
            feedContextMenu.position = paramInt1
            feedContextMenu.checked = paramBoolean1
            feedContextMenu.extraValue = paramInt2
            feedContextMenu.addOnAttachStateChangeListener(menuManager)
            feedContextMenu.setOnFeedMenuItemClickListener(this)
            (paramView.rootView.findViewById<View>(android.R.id.content) as ViewGroup).addView(feedContextMenu)
            val textView1 = feedContextMenu.findViewById<TextView>(R.id.btnSharePhoto)
            val textView2 = feedContextMenu.findViewById<TextView>(R.id.btnCopyShareUrl)
            val textView3 = feedContextMenu.findViewById<TextView>(R.id.btnReport)
            val textView4 = feedContextMenu.findViewById<TextView>(R.id.btnMoreDownload)
            if (!App.instance.loggedIn || !paramBoolean2) {
                textView3.visibility = View.GONE
            }
            // The extra button depends on the item code. 0 and 5 relabel the main button and offer
            // copy text. Code 2, when not yet downloaded, offers adding to (+) or, when starred,
            // removing from (-) the download list. Code 1 with text offers copy text.
            val kind = paramInt3.code.toInt()
            when {
                kind == 0 || kind == 5 -> {
                    textView2.text = feedContextMenu.context.getString(if (kind == 0) R.string.share else R.string.open_link)
                    textView4.visibility = View.VISIBLE
                    textView4.text = feedContextMenu.context.getString(R.string.copy_text)
                }
                !paramInt3.downloaded && kind == 2 -> {
                    textView4.visibility = View.VISIBLE
                    textView4.text = String.format(feedContextMenu.context.getString(R.string.btn_more_download_list), if (paramInt3.starredFlag) "-" else "+")
                }
                paramInt3.code.toInt() == 1 && !TextUtils.isEmpty(paramInt3.language) -> {
                    textView4.visibility = View.VISIBLE
                    textView4.text = feedContextMenu.context.getString(R.string.copy_text)
                }
            }
            // The source button keeps its default text for rating 1 and gets a source label for 2
            // and 3. For 4 it gets a label only when the text holds "[u:", and any other rating
            // hides it.
            when (paramInt3.rating.toInt()) {
                1 -> {
                }
                2 -> textView1.text = paramView.context.getString(R.string.popup_source_telegram)
                3 -> textView1.text = paramView.context.getString(R.string.popup_source_aparat)
                4 -> {
                    val summary = paramInt3.language
                    if (summary != null && summary.contains("[u:")) {
                        textView1.text = paramView.context.getString(R.string.popup_source_twitter)
                    } else {
                        textView1.visibility = View.GONE
                    }
                }
                else -> textView1.visibility = View.GONE
            }
            feedContextMenu.viewTreeObserver.addOnPreDrawListener(MenuPlacementListener(menuManager, paramView))
        } else {
            menuManager.dismiss()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The model comes from the activity's ViewModelStore, so it outlives configuration
        // changes.
        viewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory).get(MainViewModel::class.java)
    }

    override fun onDestroy() {
        downloadQueue?.run {
            close()
            scope = null
        }
        cancelPendingJob(true)
        super.onDestroy()
        viewFactory = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 114 is handled here: a denied or empty result shows a dialog to retry
        // or disable, answered through PermissionDialogListener.
        if (requestCode == 114 && (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            AlertDialogHelper().showDialog(this, null,
                    getString(R.string.permission_storage_required), getString(R.string.retry), getString(R.string.permission_storage_disable),
                    null, PermissionDialogListener(this))
        }
    }

    @SuppressLint("CheckResult")
    override fun onDownload(position: Int) {
        val feedItem = getFeedItem(position) ?: return
        val kind = feedItem.code.toInt()
        if (kind != 1 && kind != 5 && kind != 0) {
            launch {
                // The IO block yields false without storage permission, 2 when the post already
                // has a row with dl<0 (checked only for unstarred items), 1 when its file already
                // exists, and 0 otherwise.
                val work = async<Any>(Dispatchers.IO) {
                    if (AppUtils.hasStoragePermission(this@BasePostActivity)) {
                        if (!feedItem.starredFlag) {
                            val query = "SELECT pi FROM post WHERE pi=${feedItem.chapter} AND dl<0 LIMIT 1"
                            val cursor: Cursor? = getDatabase().readableDatabase.rawQuery(query, null)
                            val listed: Boolean
                            if (cursor != null) {
                                listed = cursor.count != 0
                                cursor.close()
                            } else {
                                listed = false
                            }
                            if (listed) {
                                return@async 2
                            }
                        }
                        val fileName = AppUtils.fileName(feedItem.isbn, true, false, 0)
                        return@async if (File(AppStorage.getDirectory(), fileName).exists()) 1 else 0
                    }
                    false
                }
                val result = work.await()
                if (result is Boolean) {
                    AppUtils.downloadTarget(AppUtils.fileName(feedItem.isbn, true, false, 0), this@BasePostActivity)
                } else {
                    // A starred item always takes state 0, which unlists it. State 1 marks the
                    // item downloaded, 2 marks it starred without writing to the database, and 0
                    // otherwise flips starredFlag through markPost. The chosen message is drawn on
                    // the item as a PayloadItem.
                    val state = if (feedItem.starredFlag) 0 else result as Int
                    val messageRes = when (state) {
                        1 -> {
                            feedItem.downloaded = true
                            R.string.file_already_exist
                        }
                        2 -> {
                            feedItem.starredFlag = true
                            R.string.it_has_been_added
                        }
                        else -> {
                            getDatabase().markPost(feedItem.chapter, !feedItem.starredFlag, 2, feedItem, viewModel.settings.archived)
                            feedItem.starredFlag = !feedItem.starredFlag
                            if (feedItem.starredFlag) R.string.download_listed else R.string.download_un_listed
                        }
                    }
                    getAdapter().notifyItemChanged(position, PayloadItem(getString(messageRes)))
                }
            }
            return
        }
        val isExtra = feedItem.code.toInt() == 5
        var text: String?
        if (isExtra) {
            text = feedItem.publisher
        } else {
            text = feedItem.language
            if (!TextUtils.isEmpty(text)) {
                if (text!!.contains("#temp")) {
                    text = text.substring(0, text.indexOf("#temp"))
                }
                if (text.endsWith("|*|") || text.endsWith("|a|")) {
                    text = text.substring(0, text.length - 3)
                }
            }
        }
        AppUtils.copyText(text, this, !isExtra)
    }

    /**
     * filter.failed makes loadFeed serve later pages from local items without a request.
     */
    fun setLoadingState(loading: Boolean) {
        viewModel.filter.failed = loading
    }

    /**
     * In-list progress updates only verifying tasks whose position still holds the same post.
     * Notification progress needs type 0, notify and a cached builder; progress 42
     * shows "42 %" on a 0 to 100 bar.
     */
    override fun onTaskStatusChanged(task: DownloadTask, progress: Byte) {
        val activeItem = getFeedItem(task.position)
        if (activeItem != null && task.pieceCount == activeItem.chapter && task.verifying) {
            activeItem.level = progress
            getAdapter().notifyItemChanged(task.position, 1)
        }
        if (task.taskType.toInt() == 0 && task.notify) {
            if (NotificationHelper.instance == null) {
                synchronized(NotificationHelper::class.java) {
                    if (NotificationHelper.instance == null) {
                        NotificationHelper.instance = NotificationHelper()
                    }
                }
            }
            val notificationHelper = NotificationHelper.instance!!
            val key = task.name!!.hashCode()
            val builder = notificationHelper.builders.get(key, null)
            if (builder != null && notificationHelper.notificationManager != null) {
                try {
                    builder.setProgress(100, progress.toInt(), false)
                    builder.setContentText("$progress %")
                    notificationHelper.notificationManager!!.notify(key, builder.build())
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Cancels the poll unless it is waiting to resume a download, then cancels the tracked feed
     * request.
     */
    fun cancelNetworkJobs() {
        if (!needsNetworkRetry) {
            networkJob?.cancel()
            networkJob = null
        }
        cancelPendingJob(false)
        cancelPendingJob(false)
    }

    fun onItemOpenClick(paramInt: Int, paramView: View) {
        // Does nothing when settings.deleted is set or no item is at the position.
        if (viewModel.settings.deleted) {
            return
        }
        val feedItem = getFeedItem(paramInt) ?: return
        // Items with author id (rank) 0 are opened by name through openLink with mode 15.
        if (feedItem.rank != 0) {
            Navigator.openUserProfile(this, feedItem.author, pView = paramView, iView = null)
        } else {
            val name = feedItem.author
            openLink(15, name, 11, name, paramView)
        }
    }

    /**
     * With isDownloaded set, the item is only refreshed with payload 16. Otherwise the media URL
     * is taken (publisher for code 2, genre for others), a share event is logged to Answers and an
     * existing file is opened. A missing video is queued with shareType 2, and a missing image is
     * fetched by downloadFile, which opens it when done.
     */
    fun handleDownloadClick(paramInt1: Int, paramInt2: Int, isDownloaded: Boolean) {
        if (isDownloaded) {
            getAdapter().notifyItemChanged(paramInt1, 16)
            return
        }
        val extendedInfo = getFeedItem(paramInt1) ?: return
        val url = if (extendedInfo.code.toInt() == 2) extendedInfo.publisher else extendedInfo.genre
        // isVideo is true when the adapter does not report the media at paramInt2 as missing; it
        // selects the file name and how the file is opened or fetched.
        val isVideo = !getAdapter().isMediaMissing(extendedInfo, paramInt2)
        val key = AppUtils.downloadKey(extendedInfo.isbn, paramInt2)
        val file = AppUtils.downloadTarget(AppUtils.fileName(extendedInfo.isbn, isVideo, extendedInfo.archived, paramInt2), this)
        // A null target skips both the logging and the download.
        if (file != null) {
            val answers = Answers.getInstance()
            val shareEvent = ShareEvent()
            shareEvent.putMethod("File")
            shareEvent.putContentName(extendedInfo.author + ": " + extendedInfo.language)
            shareEvent.putContentType("post")
            shareEvent.putContentId("" + extendedInfo.chapter)
            shareEvent.putCustomAttribute("c", "" + extendedInfo.width.toInt())
            shareEvent.putCustomAttribute("t", "" + extendedInfo.code.toInt())
            answers.logShare(shareEvent)
            if (file.exists()) {
                AppUtils.openFile(this, file, isVideo)
            } else if (isVideo) {
                enqueueDownload(extendedInfo, extendedInfo.chapter, paramInt1, url, isVideo, key, 2, true, false)
            } else {
                downloadFile(url, file, true, true)
            }
        }
    }

    /**
     * Acts only when paramBoolean2 is false and either paramBoolean1 is false or the device is
     * online. It resumes the first pending task; an empty pending list gives 0, which resumes
     * nothing. Once DownloadQueue.count, which onTaskRemoved raises, exceeds 5, it waits 2.5 s
     * first, or 10 s when the count exceeds 30.
     */
    override fun onNetworkChanged(paramBoolean1: Boolean, paramBoolean2: Boolean) {
        if ((!paramBoolean1 || UiHelper.isNetworkConnected(applicationContext)) && !paramBoolean2) {
            // Makes sure the queue exists before the static count is read.
            getDownloadQueue()!!
            if (DownloadQueue.count > 5) {
                async {
                    getDownloadQueue()!!
                    delay(if (DownloadQueue.count > 30) 10000L else 2500L)
                    if (getDownloadQueue()!!.isEmpty()) {
                        return@async
                    }
                    val pending = getDownloadQueue()!!.pending as ArrayList<Int?>
                    val next: Int? = if (pending.size > 0) pending[0] else 0
                    if (next != 0) {
                        getDownloadQueue()!!.resume(next)
                    }
                }
            } else if (!getDownloadQueue()!!.isEmpty()) {
                val pending = getDownloadQueue()!!.pending as ArrayList<Int?>
                val next: Int? = if (pending.size > 0) pending[0] else 0
                if (next != 0) {
                    getDownloadQueue()!!.resume(next)
                }
            }
        }
    }

    /**
     * The refresh with payload 14 happens only if the item at paramInt still has the post id that
     * paramString names.
     */
    override fun onServerResponse(paramString: String?, paramInt: Int) {
        val feedItem = getFeedItem(paramInt)
        if (feedItem != null && paramString != null && paramString == "" + feedItem.chapter) {
            getAdapter().notifyItemChanged(paramInt, 14)
        }
    }

    /**
     * Result 1 means an empty page and 2 a parse failure. An AdResponse carries items. Fresh items
     * are added by page, and cached ones replace the list through loadPosts.
     */
    open fun handleLoadResult(result: Any, p: Bounds) {
        // Every result resets positions and clears filter.failed, so later pages go back to the
        // network.
        getFeedFragment().resetPositions()
        setLoadingState(false)
        if (result is Int) {
            // An empty page calls clearDataAt(true, true); on page 0 it also empties the list and
            // adds special item -6.
            if (result == 1) {
                if (p.top.toByte() == 19.toByte()) {
                    getDatabase().updateLog(viewModel.filter.detail)
                }
                getRefreshLayout().isRefreshing = false
                getAdapter().clearDataAt(true, true)
                if (p.left == 0) {
                    getAdapter().clearItems(true)
                    getAdapter().addSpecialItem(-6)
                }
            } else if (result == 2) {
                getAdapter().clearDataAt(true, true)
                getRefreshLayout().isRefreshing = false
            }
        } else if (result is AdResponse) {
            val phase = p.top
            // Phases 95 and 96 set the comment count (year) to -1 on every entry.
            if (phase == 95 || phase == 96) {
                val entries = result.items
                if (entries != null) {
                    for (entry in entries) {
                        entry.state.year = -1
                    }
                }
            }
            getRefreshLayout().isRefreshing = false
            val response = result
            // For fresh items, a refresh empties the list first, the pinned setting empties the
            // posts on page 0, and the items are added at their page. Cached items, or no items,
            // on page 0 empty the list with the refresh flag, and cached items are then loaded
            // through loadPosts at the end.
            if (response.items != null && !response.cached) {
                if (p.clipped) {
                    getAdapter().clearItems(true)
                }
                val adapter = getAdapter()
                val items = response.items!!
                val page = p.left
                adapter.clearDataAt(true, true)
                if (page == 0 && adapter.viewModel.settings.pinned) {
                    adapter.clearPosts()
                }
                adapter.addPosts(page, items)
            } else if (p.left == 0) {
                getAdapter().clearItems(p.clipped)
            }
            // A successful response stops later server info from being applied (filter.started).
            // An update flagged by count opens UpdateDialog; otherwise, in MainActivity, one
            // flagged by code adds a tappable banner to the home toolbar.
            if (response.success) {
                viewModel.filter.started = true
                val hasUpdate = AppUtils.isUpdateAvailable(response.code, this)
                if (AppUtils.isUpdateAvailable(response.count, this)) {
                    UpdateDialog().show(supportFragmentManager, "")
                } else if (hasUpdate && this is MainActivity) {
                    val homeFragment = getHomeFragment()
                    if (homeFragment.activity != null) {
                        val collapsingToolbar: FrameLayout = homeFragment.view!!.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
                        val context = homeFragment.requireContext()
                        val padding = ScreenUtils.dpToPx(8)
                        val textView = TextView(context)
                        textView.setBackgroundColor(ThemeColors.getCardColor(context))
                        textView.text = context.getString(R.string.new_version_available_for_download)
                        textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                        textView.gravity = Gravity.CENTER_VERTICAL
                        textView.setPadding(padding, padding, padding, padding)
                        textView.setOnClickListener(UpdateClickListener(context))
                        textView.typeface = FontUtils.loadFont(context, 0)
                        // The banner is full width (-1 is MATCH_PARENT), 36 dp high and 48 dp
                        // below the toolbar top, and it stays pinned while the toolbar collapses.
                        val layoutParam = CollapsingToolbarLayout.LayoutParams(-1, ScreenUtils.dpToPx(36))
                        layoutParam.setMargins(0, ScreenUtils.dpToPx(48), 0, 0)
                        layoutParam.collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
                        textView.layoutParams = layoutParam
                        collapsingToolbar.addView(textView)
                    }
                }
                val adapter = getAdapter()
                adapter.viewModel.selectedVideos = response.options
            }
            if (response.cached) {
                getAdapter().loadPosts(response.items, p.left, p.top.toByte(), viewModel.filter.detail, false)
            }
        }
    }

    /**
     * With b set, the task starts only if the queue is non-empty and canRequeue(false) is false,
     * and is paused otherwise. Without b, paramBoolean1 pauses all tasks first and the task always
     * starts. paramBoolean2 resumes it on the UI thread; otherwise it starts from its stored row.
     * Always returns true.
     */
    fun requeueDownload(taskId: Int, b: Boolean, paramBoolean1: Boolean, paramBoolean2: Boolean): Boolean {
        val start: Boolean
        if (b) {
            start = !(getDownloadQueue()!!.isEmpty() || getDownloadQueue()!!.canRequeue(false))
        } else {
            if (paramBoolean1) {
                getDownloadQueue()!!.pauseAll()
            }
            start = true
        }
        if (start) {
            if (paramBoolean2) {
                runOnUiThread { getDownloadQueue()!!.resume(taskId) }
            } else {
                val queue = getDownloadQueue()!!
                queue.start(queue.dao.getTask(taskId))
            }
        } else {
            getDownloadQueue()!!.pause(taskId, true, false)
        }
        return true
    }

    /**
     * Queues or requeues the download stored under key. When offline, or when the queue can't be
     * made without storage permission, it returns false, clears item.ready and, if paramBoolean3
     * is set, shows an error. shareType 1, 2 and any other value map to task types 0, 1 and 2.
     */
    fun enqueueDownload(paramItem: ExtendedInfo?, postId: Int, position: Int, downloadUrl: String?, isVideo: Boolean, key: String, shareType: Int, paramBoolean2: Boolean, paramBoolean3: Boolean): Boolean {
        val connected = UiHelper.isNetworkConnected(applicationContext)
        if (!connected) {
            if (paramBoolean3) runOnUiThread(ConnectionErrorRunnable(0, this))
            if (paramItem != null) paramItem.ready = false
            return false
        }
        if (getDownloadQueue() == null) {
            if (paramBoolean3) runOnUiThread(ConnectionErrorRunnable(1, this))
            if (paramItem != null) paramItem.ready = false
            return false
        }
        val task = getDownloadQueue()!!.dao.findByKey(key)
        val taskType = when (shareType) {
            1 -> 0
            2 -> 1
            else -> 2
        }
        // A known task is updated. It returns true at once, leaving ready and the adapter
        // unchanged, when it is the running worker's task or its status is 1 or 2; otherwise it is
        // requeued.
        if (task.taskId != 0) {
            getDownloadQueue()!!.update(key, taskType, position, paramBoolean3)
            val queue = getDownloadQueue()!!
            val taskId = task.taskId
            val worker = queue.current
            val isActive = if (worker != null) {
                val activeTask = worker.task
                val activeId = if (worker.running && activeTask != null) activeTask.taskId else 0
                taskId == activeId
            } else {
                false
            }
            if (isActive) {
                return true
            }
            val state = task.status.toInt()
            if (state == 2 || state == 1) {
                return true
            }
            requeueDownload(task.taskId, shareType == 1, paramBoolean3, true)
        } else {
            // A post not yet in the database is saved first under phase 4.
            if (paramItem != null) {
                val database = getDatabase()
                val id = paramItem.chapter
                val isExt = viewModel.settings.archived
                if (!database.containsPost(id)) {
                    val list = ArrayList<SettingsHolder>()
                    list.add(SettingsHolder(paramItem))
                    database.savePosts(list, 4, 0, if (isExt) false else null)
                }
            }
            // Same start rule as requeueDownload: shareType 1 starts only if the queue is
            // non-empty and canRequeue(false) is false. Other types start, after pausing all tasks
            // if paramBoolean3 is set.
            val shouldEnqueue: Boolean
            if (shareType == 1) {
                shouldEnqueue = !getDownloadQueue()!!.isEmpty() && !getDownloadQueue()!!.canRequeue(false)
            } else {
                if (paramBoolean3) {
                    getDownloadQueue()!!.pauseAll()
                }
                shouldEnqueue = true
            }
            val newTask = getDownloadQueue()!!.enqueue(key, downloadUrl, true, !shouldEnqueue, paramBoolean3, position, postId, taskType, isVideo)
            if (shouldEnqueue) runOnUiThread { getDownloadQueue()!!.start(newTask) }
        }
        // On success the item is marked ready and, unless paramBoolean2 is set, redrawn with
        // payload 12 on the UI thread.
        paramItem?.ready = true
        if (!paramBoolean2) {
            runOnUiThread { getAdapter().notifyItemChanged(position, 12) }
        }
        return true
    }

    /**
     * Runs only for a task whose position is 0 or more. It counts the task in DownloadQueue.count
     * and marks its post. It then either refreshes the playing item (autoplay, payload 5) or marks
     * the item downloaded at level 100 and turns a cached builder into a tappable finished
     * notification. Last, it asks for a media scan when the output file is known.
     */
    override fun onTaskRemoved(paramDownloadTask: DownloadTask) {
        if (paramDownloadTask.position < 0) {
            return
        }
        getDownloadQueue()!!
        DownloadQueue.count++
        getDatabase().markPost(paramDownloadTask.pieceCount, true, 1, null, viewModel.settings.archived)
        if (paramDownloadTask.taskType.toInt() != 1 && getAdapter().playingPosition == paramDownloadTask.position) {
            if (App.instance.autoPlay) {
                getAdapter().notifyItemChanged(getAdapter().playingPosition, 5)
            }
        } else {
            val feedItem = getFeedItem(paramDownloadTask.position)
            if (feedItem != null && paramDownloadTask.pieceCount == feedItem.chapter) {
                feedItem.level = 100
                feedItem.downloaded = true
                feedItem.ready = false
                getAdapter().notifyItemChanged(paramDownloadTask.position, 12)
            }
            if (paramDownloadTask.taskType.toInt() == 1) {
                AppUtils.showOpenFileNotification(this, paramDownloadTask.name, paramDownloadTask.verifying, false, 0)
            }
            if (NotificationHelper.instance == null) {
                synchronized(NotificationHelper::class.java) {
                    if (NotificationHelper.instance == null) {
                        NotificationHelper.instance = NotificationHelper()
                    }
                }
            }
            val notificationHelper = NotificationHelper.instance!!
            val application = applicationContext
            val i = paramDownloadTask.name!!.hashCode()
            // The file name is name plus "." plus extra, so "abc" and "mp4" give "abc.mp4".
            val fileName = paramDownloadTask.name + "." + paramDownloadTask.extra
            val isVerifying = paramDownloadTask.verifying
            val builder = notificationHelper.builders.get(i, null)
            if (builder != null) {
                val pendingIntent = PendingIntent.getActivity(application, 0,
                        Navigator.createOpenFileIntent(application, AppUtils.downloadTarget(fileName, null), isVerifying),
                        PendingIntent.FLAG_CANCEL_CURRENT)
                try {
                    builder.setContentText(application.getString(R.string.download_finished))
                    builder.setProgress(0, 0, false)
                    builder.setContentIntent(pendingIntent)
                    builder.setAutoCancel(true)
                    builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    builder.setOngoing(false)
                    notificationHelper.getNotificationManager(application).notify(i, builder.build())
                } catch (exception: Exception) {
                }
                // The builder is forgotten even if posting failed, so later updates for this name
                // start a new notification.
                notificationHelper.builders.remove(i)
            }
        }
        val outFile = AppUtils.downloadTarget(paramDownloadTask.name + "." + paramDownloadTask.extra, this)
        if (outFile != null) {
            AppUtils.scanFile(this, outFile.path, paramDownloadTask.verifying)
        }
    }

    /**
     * Acts only when the queue exists and App.instance.notificationsOn is set. A task in status 6
     * is paused, with the last flag set when its size is 0 or less. Any other known task is
     * stopped on the UI thread and its notification removed. The item at the task's position is
     * then reset and redrawn with payload 9, on the UI thread when b is set.
     */
    fun stopDownload(key: String, b: Boolean) {
        if (getDownloadQueue() != null && App.instance.notificationsOn) {
            val task = getDownloadQueue()!!.dao.findByKey(key)
            if (task.taskId != 0) {
                if (task.status.toInt() == 6) {
                    getDownloadQueue()!!.pause(task.taskId, false, task.size <= 0L)
                } else {
                    runOnUiThread { getDownloadQueue()!!.stop(task.taskId, false, false) }
                    if (NotificationHelper.instance == null) {
                        synchronized(NotificationHelper::class.java) {
                            if (NotificationHelper.instance == null) {
                                NotificationHelper.instance = NotificationHelper()
                            }
                        }
                    }
                    val notificationHelper = NotificationHelper.instance!!
                    val hashCode = task.name!!.hashCode()
                    val nm = notificationHelper.notificationManager
                    if (nm != null) {
                        nm.cancel(hashCode)
                        notificationHelper.builders.remove(hashCode)
                    }
                }
            }
            // This step runs even when no task was found, and it resets only an item whose post id
            // matches the task's pieceCount.
            val feedItem = getFeedItem(task.position)
            if (feedItem != null && feedItem.chapter == task.pieceCount) {
                feedItem.ready = false
                val index = task.position
                if (b) {
                    runOnUiThread { getAdapter().notifyItemChanged(index, 9) }
                } else {
                    getAdapter().notifyItemChanged(index, 9)
                }
            }
        }
    }

    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            showMessage(R.string.try_again, true)
        } else {
            showMessage(getString(R.string.no_memory_permission), true)
        }
    }

    override fun getSchedule(): BaseSimpleActivity {
        return this
    }

    override fun onCancel(position: Int) {}

    fun getFragmentState(): FragmentState {
        if (stateHolder == null) {
            stateHolder = FragmentState()
        }
        return stateHolder!!
    }

    /** The post store; the same one BaseSimpleActivity.getUserPreferences returns. */
    fun getDatabase(): PostDatabase {
        return getUserPreferences()
    }

    /**
     * The install's description sent as "ud" with feed requests until the server confirms it
     * ("ok" in parseFeedResponse): the device string of DeviceInfo.
     */
    fun getUserData(): String? {
        return DeviceInfo.getDeviceInfo()
    }

    /** MainActivity's home tab: slot 0 of FragmentState holds a MainFragment there. */
    fun getHomeFragment(): MainFragment {
        return getFragmentState().getFragment(0) as MainFragment
    }

    fun getFeedItem(position: Int): ExtendedInfo? {
        return getAdapter().getItemAt(position)
    }

    open fun getFeedFragment(): PostFeedFragment {
        // Slot 0 of FragmentState must hold a PostFeedFragment, or the cast throws. Subclasses may
        // override this.
        return getFragmentState().getFragment(0) as PostFeedFragment
    }

    /**
     * Builds the text views that a ViewSwitcher shows: font 0, right-aligned and vertically
     * centred, at 14 sp (unit 2 is COMPLEX_UNIT_SP). The factory is made once and kept until
     * onDestroy.
     */
    fun getViewFactory(): ViewSwitcher.ViewFactory {
        if (viewFactory == null) {
            viewFactory = ViewSwitcher.ViewFactory {
                val textView = TextView(this)
                textView.typeface = FontUtils.loadFont(this, 0)
                textView.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                textView.setTextColor(ContextCompat.getColor(this, R.color.item_feed_info_text))
                textView.setTextSize(2, 14.0f)
                textView
            }
        }
        return viewFactory!!
    }

    open fun onLoadingChanged(loading: Boolean) {}

    /**
     * A RESULT_OK (-1) reply to request 11 with "CB" adds "CA" to the item's comment count (year):
     * year 10 and CA 3 give 13, redrawn with payload 15. A negative position or a missing item is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == -1 && requestCode == 11 && data != null && data.hasExtra("CB")) {
            val position = data.getIntExtra("CB", -1)
            val added = data.getIntExtra("CA", 0)
            if (position >= 0) {
                val feedItem = getFeedItem(position)
                if (feedItem != null) {
                    feedItem.year += added
                    getAdapter().notifyItemChanged(position, 15)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A refreshViews() call here was dropped: its target is missing.
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Removing the support fragments key stops FragmentManager from restoring fragments; only
        // stateHolder is saved, under "AC".
        outState.remove("android:support:fragments")
        val state = stateHolder
        if (state != null) {
            outState.putParcelable("AC", state)
        }
    }

    /**
     * Subclasses may override this; the default opens the post page through Navigator.
     */
    open fun openLink(mode: Byte, name: String, shareType: Int, postId: String, views: View?) {
        Navigator.openPostPage(this, mode.toInt(), name, shareType, postId)
    }

    /**
     * Polls for the connection on Dispatchers.IO and does nothing if a poll is already active,
     * apart from resetting the counter. It makes up to 80 polls (20 s), or 720 (3 min) while a
     * download waits. On success it requeues the pending task and, when refreshPending is set and
     * the activity is resumed, reloads the feed and dismisses the "CNNDL" dialog. A timeout with a
     * waiting download calls restorePendingTasks.
     */
    fun startNetworkListener() {
        retryCount = 0
        val job = networkJob
        if (job != null && job.isActive) {
            return
        }
        networkJob = launch {
            try {
                val work = async(Dispatchers.IO) {
                    val limit = if (needsNetworkRetry) 720 else 80
                    var online = false
                    // poll every 250 ms until the connection is back or the limit is reached
                    while (retryCount < limit) {
                        retryCount++
                        delay(250L)
                        if (UiHelper.isNetworkConnected(applicationContext)) {
                            try {
                                // A connected network counts only once hasInternetAccess is true;
                                // an exception here counts as offline, and polling goes on.
                                if (DeviceInfo.hasInternetAccess()) {
                                    online = true
                                    break
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                    online
                }
                if (work.await()) {
                    if (needsNetworkRetry) {
                        if (getDownloadQueue()!!.pendingTaskId > 0) {
                            requeueDownload(getDownloadQueue()!!.pendingTaskId, true, true, false)
                            getDownloadQueue()!!.pendingTaskId = 0
                        }
                        needsNetworkRetry = false
                    }
                    if (refreshPending && resumed) {
                        refreshPending = false
                        loadFeed(false, false, null, true)
                        val fragment = supportFragmentManager.findFragmentByTag("CNNDL")
                        val dialog = fragment as? DialogFragment
                        dialog?.dismissAllowingStateLoss()
                    }
                } else if (needsNetworkRetry) {
                    restorePendingTasks()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            networkJob = null
        }
    }

    companion object {
        @JvmStatic
        fun setStatusBarColor(activity: Activity, colorRes: Int) {
            // Below API 23 the status bar colour is left unchanged.
            if (Build.VERSION.SDK_INT >= 23) {
                activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
            }
        }
    }
}
