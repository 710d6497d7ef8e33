/*
 * Shows a three-column grid of meme templates, page by page, and opens MemeActivity for the one
 * tapped. A page comes either from the SharedPreferences file "A16" through loadCachedMemes, or
 * from the network through loadMemes, whose DataSource parses the JSON, marks some items as
 * selected and writes the page back to the cache. Both routes end in appendMemes, which sorts the
 * page and weaves the selected items in among the regular ones before inserting them into the
 * adapter. pageState is shared by every step: its count is the next offset and cache key, and its
 * active flag stops onScrolled from starting another load. startMemeActivity first downloads any
 * missing default fonts, and in pick mode the result of MemeActivity is handed back to the caller.
 */
package com.talribex.instaclip.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.view.SpannedGridLayoutManager
import com.talribex.instaclip.ui.view.UserPostFab
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.feed.adapter.DateDescComparator
import app.feed.adapter.MemeChooserAdapter
import app.ui.dialog.OptionsDialog
import app.coroutine.BaseSimpleActivity
import app.coroutine.MemeChooserClickListener
import app.coroutine.MemeChooserLoadCoroutine
import app.ui.callback.DataSource
import app.ui.callback.OnScrollListener
import app.util.MediaParser
import app.data.ads.FontUtils
import app.glide.ViewIds
import app.download.parcel.Bounds
import app.download.parcel.CounterParcel
import app.download.parcel.ParcelItem
import app.util2.TextHelper
import app.reward.RewardAdRequester
import app.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.util.Calendar
import java.util.concurrent.TimeUnit

class MemeChooserActivity: BaseSimpleActivity(), OnScrollListener {

    /** True when the list shown came from the cache; later pages then try the cache first. */
    @JvmField var loadedFromCache = false
    /**
     * Another name for loadedFromCache; onScrolled reads it to decide whether the next page is
     * looked up in the cache before the network.
     */
    var useCoroutines: Boolean
        get() = loadedFromCache
        set(value) { loadedFromCache = value }
    /**
     * The adapter keeps a reference to this activity, and appendMemes reaches spanLayoutManager
     * back through adapter.activity.
     */
    val adapter = MemeChooserAdapter(this, this)

    /** The default fonts' addresses, as the first page's "info" or prefs A16 "AD" name them. */
    @JvmField var keywords: Array<String?>? = null
    /**
     * Same storage as keywords. startMemeActivity downloads each non-null entry whose font file is
     * missing, using the entry's index as the file index.
     */
    var defaultFonts: Array<String?>?
        get() = keywords
        set(value) { keywords = value }

    /** The page size saved with the cache (A16 "AC"). */
    @JvmField var itemsPerPage = 30

    /**
     * count is the number of items appended so far; it is both the "os" offset sent for the next
     * page and the suffix of that page's "AA" cache key. active is set while a load runs and stays
     * set once no further page is expected.
     */
    var pageState = CounterParcel()
    /**
     * Set only by the first appendMemes call, to that page's size; loadCachedMemes compares later
     * cached pages against it.
     */
    var firstPageSize = -1

    // true when started to pick a meme and hand its result back to the caller
    var pickMode = false

    /**
     * Built in onCreate before any load starts, because appendMemes asks it for column ends when a
     * later page arrives.
     */
    lateinit var spanLayoutManager: SpannedGridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meme_chooser)

        val bgColor = if (!App.instance.darkTheme) R.color.white else R.color.grey_900

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            window.statusBarColor = ContextCompat.getColor(this, bgColor)

        setupToolbar(getString(R.string.choose), true)

        val intent = intent
        // A missing intent or a missing extra leaves the activity in normal mode.
        pickMode = intent != null && intent.getBooleanExtra("MARD", false)

        findViewById<UserPostFab>(ViewIds.fab).setOnClickListener(MemeChooserClickListener(this))

        spanLayoutManager = SpannedGridLayoutManager(adapter, 3, 1f)

        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        // With no item animator, inserted pages appear without insertion animations.
        findViewById<RecyclerView>(ViewIds.recyclerView).itemAnimator = null
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = spanLayoutManager

        // Reads the cache's settings back, then shows the cached first page, or loads it anew
        // when there is none or it is older than an hour while online.
        launch(block = MemeChooserLoadCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Without storage permission only the dialog appears and nothing starts; its first option
     * requests the permission with request code 112. With permission, missing fonts are downloaded
     * before MemeActivity starts with request code 99, so a slow download delays the next screen.
     */
    fun startMemeActivity(imageData: ParcelItem?) {
        if (!AppUtils.hasStoragePermission(this)) {
            OptionsDialog(this, null, getString(R.string.permission_storage_required_meme), arrayOf(getString(R.string.continue_to), getString(R.string.cancel)), { pos ->
                if (pos == 0) AppUtils.requestStoragePermission(this, 112)
            }).show()
            return
        }

        launch {
            if (defaultFonts != null) {
                // downloads the default fonts that are not stored yet
                val work = async(Dispatchers.IO) {
                    // The loading dialog is shown at most once per call, posted to the UI thread
                    // at the first font that needs downloading.
                    var isLoadingShown = false

                    defaultFonts?.forEachIndexed { i, url ->
                        val file = FontUtils.getFontFile(i)
                        if (!file.exists() && url != null) {
                            if (!isLoadingShown) {
                                runOnUiThread {
                                    showDialog()
                                }
                                isLoadingShown = true
                            }
                            // A new client is built for each missing font, with a 15 s connect
                            // timeout and a 75 s read timeout.
                            val httpClient = OkHttpClient().newBuilder()
                                .connectTimeout(15L, TimeUnit.SECONDS)
                                .readTimeout(75L, TimeUnit.SECONDS)
                                .build()
                            try {
                                if (file.exists())
                                    file.delete()
                                val response = httpClient.newCall(Request.Builder().url(url).build()).execute()
                                try {
                                    val body = response.body
                                    if (body != null && response.isSuccessful) {
                                        // Copies the body in 1024-byte chunks until read returns
                                        // -1, then flushes and closes both streams.
                                        val bufferedInputStream = BufferedInputStream(body.byteStream())
                                        val bufferedOutputStream = FileOutputStream(file)
                                        val buffer = ByteArray(1024)
                                        try {
                                        do {
                                            val len = bufferedInputStream.read(buffer)
                                            if (len == -1) {
                                                body.close()
                                                response.close()
                                                bufferedOutputStream.flush()
                                                bufferedOutputStream.close()
                                                bufferedInputStream.close()
                                                break
                                            }
                                            bufferedOutputStream.write(buffer, 0, len)
                                        } while (true)
                                        } finally {
                                            bufferedOutputStream.close()
                                            bufferedInputStream.close()
                                        }
                                    } else {
                                        response.close()
                                    }
                                } catch (e: Exception) {
                                    // A failure while copying deletes the partial file, so the
                                    // exists check lets a later call download it again.
                                    file.delete()
                                } finally {
                                    response.close()
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }
                }
                // Waits for every font before starting MemeActivity. A failed font is skipped and
                // does not stop the others, and dismissLoadingDialogs runs whether or not the
                // dialog was shown.
                work.await()

                dismissLoadingDialogs()
            }

            val intent = Intent(this@MemeChooserActivity, MemeActivity::class.java)
            // "imd" carries the chosen item; with null, MemeActivity starts without one.
            if (imageData != null) {
                intent.putExtra("imd", imageData)
            }
            if (pickMode)
                intent.putExtra("iard", true)

            startActivityForResult(intent, 99)

            // The ad request follows startActivityForResult in the same coroutine.
            RewardAdRequester.requestImageAd(this@MemeChooserActivity, 0)
        }
    }

    override fun onBackPressed() {
        if (pickMode)
            // In pick mode the caller receives RESULT_CANCELED when the user backs out.
            setResult(Activity.RESULT_CANCELED)

        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            // Any result carrying "iard" is forwarded to the caller with its path, and this screen
            // closes. Other successful results show the requested ad, only outside pick mode.
            if (data != null && data.hasExtra("iard")) {
                val postPath = data.getStringExtra("iard")
                setResult(Activity.RESULT_OK, Intent().putExtra("iard", postPath))
                finish()
            } else
                if (!pickMode)
                    showTapsellAd()
        }
    }

    /**
     * Takes one page from the network or the cache. A page that arrives while count is 0 clears
     * the adapter; any later page is appended after the existing items. The page size is added to
     * count before the layout step, so the next request and cache key move past it.
     */
    private fun appendMemes(arg1: Any?) {
        val refresh = pageState.count == 0

        val addArray = arg1 as ArrayList<ParcelItem>
        val addSize = addArray.size
        if (firstPageSize == -1)
            firstPageSize = addSize
        pageState.count += addSize

        if (refresh) {
            adapter.clear()
        } else {
            adapter.updateFooter(true, true)
        }

        if (addArray.size != 0) {
            val offset = adapter.items.size

            val sortedItems = addArray.sortedWith(DateDescComparator())
            // selected items come first; when all of them are selected none is treated so
            var firstNotSelected = 0
            // Counts the run of selected items at the start of the sorted list, e.g. S, S, R, S
            // gives 2, since the loop stops at the first regular item.
            for (item in sortedItems) {
                if (item.selected) {
                    ++firstNotSelected
                } else {
                    break
                }
            }
            if (firstNotSelected == sortedItems.size)
                firstNotSelected = 0

            val groupedRightItems = ArrayList<ParcelItem>()
            val restSize = addArray.size - firstNotSelected
            // rightItems asks for six regular items between some selected items, leftItems for
            // none. Example: with 30 items and 4 selected, 26 ≥ 25 sets rightItems. With 6
            // selected and 24 regular, 24 < 37.5 clears rightItems, and 24 < 30 and 24 ≥ 5 set
            // leftItems.
            val rightItems = restSize >= 6.25f * firstNotSelected
            var leftItems = !rightItems && restSize < firstNotSelected * 5f && restSize >= 5

            var i = firstNotSelected
            if (!refresh) {
                // Walks back past entries of negative kind, such as the -1 and -3 items this class
                // adds, to the last real grid item.
                var lastViewNotSelectedIdx = adapter.items.size - 1
                while (lastViewNotSelectedIdx >= 0) {
                    if (adapter.items[lastViewNotSelectedIdx].kind < 0)
                        --lastViewNotSelectedIdx
                    else
                        break
                }
                // fill the gap left in the last grid row of the previous page
                if (lastViewNotSelectedIdx >= 5) {
                    // When the last item's column end is 2, one regular item goes first; when it
                    // is 1, two do. In both cases i moves past them so the grouping loop does not
                    // reuse them.
                    val spanSize = adapter.activity.spanLayoutManager.getColumnEnd(lastViewNotSelectedIdx)
                    if (spanSize == 2) {
                        if (firstNotSelected + 1 < sortedItems.size) {
                            groupedRightItems.add(sortedItems[firstNotSelected])
                            i = firstNotSelected + 1
                        }
                    } else if (spanSize == 1 && firstNotSelected + 2 < sortedItems.size) {
                        groupedRightItems.add(sortedItems[firstNotSelected])
                        groupedRightItems.add(sortedItems[firstNotSelected + 1])
                        i = firstNotSelected + 2
                    }
                }
            }

            // places each selected item among two regular ones, with rows of regular items between them
            var parts = false
            // With rightItems the rows between selected items alternate between two rows and one
            // row (6, 3, 6 items). Otherwise each gap is a single row of 3.
            var doubleGroup = rightItems
            for (idx in 0 until firstNotSelected) {
                if (parts) {
                    if (i + 3 <= sortedItems.size) {
                        groupedRightItems.add(sortedItems[i])
                        groupedRightItems.add(sortedItems[i + 1])
                        groupedRightItems.add(sortedItems[i + 2])
                        i += 3
                        if (doubleGroup && i + 3 <= sortedItems.size) {
                            groupedRightItems.add(sortedItems[i])
                            groupedRightItems.add(sortedItems[i + 1])
                            groupedRightItems.add(sortedItems[i + 2])
                            i += 3
                            doubleGroup = !rightItems
                        } else {
                            doubleGroup = rightItems
                        }
                    } else
                        leftItems = false
                }

                // Even-indexed selected items sit between two regular items, and odd-indexed ones
                // lead two. Example: 30 items, 2 selected, refresh: s2, s0, s3, then s4 to s9,
                // then s1, s10, s11, then s12 to s29.
                if (idx % 2 == 0) {
                    if (i + 2 <= sortedItems.size) {
                        groupedRightItems.add(sortedItems[i])
                        groupedRightItems.add(sortedItems[idx])
                        groupedRightItems.add(sortedItems[i + 1])
                        i += 2
                    } else {
                        // When fewer than two regular items remain, the selected item is added
                        // alone.
                        sortedItems[idx].selected = true
                        groupedRightItems.add(sortedItems[idx])
                    }
                    // With leftItems, parts stays false, so selected groups follow each other with
                    // no rows between them until a three-item row fails to fit and clears
                    // leftItems.
                    parts = !leftItems
                } else {
                    parts = !leftItems
                    if (i + 2 <= sortedItems.size) {
                        groupedRightItems.add(sortedItems[idx])
                        groupedRightItems.add(sortedItems[i])
                        groupedRightItems.add(sortedItems[i + 1])
                        i += 2
                    } else {
                        sortedItems[idx].selected = true
                        groupedRightItems.add(sortedItems[idx])
                    }
                }
            }

            // Regular items not used by the grouping follow in sorted order, so every item of the
            // page is added once.
            var itr = i
            val size = sortedItems.size
            while (itr < size) {
                groupedRightItems.add(sortedItems[itr])
                ++itr
            }

            adapter.items.addAll(groupedRightItems)

            // Only the inserted range is announced, so items already shown are not rebound.
            val addedItems = adapter.items.size - offset
            adapter.notifyItemRangeInserted(offset, addedItems)
        }

        // While more pages are expected, a -1 item is added after the page; the back-walk above
        // skips it on the next page.
        if (!pageState.active) {
            adapter.addItem(ParcelItem(-1))
        }
    }

    /**
     * Runs when a load succeeded but produced no list. If the first page fails and the adapter
     * holds at most two entries, they are replaced by a single -3 item with the footer off. A
     * failure on a later page only turns the footer off and keeps the loaded items.
     */
    private fun handleLoadFailure(param: Bounds) {
        if (param.left == 0) {
            if (adapter.itemCount <= 2) {
                adapter.clear()
                adapter.updateFooter(false, false)
                adapter.addItem(ParcelItem(-3))
            }
        } else {
            adapter.updateFooter(false, false)
        }
    }

    private fun loadCachedMemes(
        pref: SharedPreferences = getSharedPreferences("A16", Context.MODE_PRIVATE)
    ): ArrayList<ParcelItem>? {
        // Reverses the save in lookup, turning each "^" back into a double quote; a missing key or
        // unparsable JSON gives null, which sends onScrolled to the network.
        val rawString = pref.getString("AA" + pageState.count, null)?.replace("^", "\"")
        val list = rawString?.let { arg ->
            val gson = GsonBuilder().disableHtmlEscaping().create()
            try {
                gson.fromJson<ArrayList<ParcelItem>>(arg, object : TypeToken<ArrayList<ParcelItem>>() {}.type)
            } catch (e: Exception) {
                null
            }
        }

        return if (list == null)
            null
        else {
            // A page shorter than the first one ends paging, e.g. first page 30 and cached page 12
            // set active, so onScrolled loads no more. If firstPageSize is still -1, no size is
            // smaller and active is cleared.
            pageState.active = list.size < firstPageSize
            list
        }
    }

    /**
     * Sets active before the request so scrolling cannot start a second load. On the first page
     * the adapter is emptied and a -3 item shown; later pages only switch the footer on.
     */
    fun loadMemes() {
        pageState.active = true

        if (pageState.count == 0) {
            if (adapter.items.size != 0)
                adapter.clear()

            adapter.updateFooter(true, false)
            adapter.addItem(ParcelItem(-3))
        } else {
            adapter.updateFooter(true, false)
        }

        // bounds keeps the offset in use when the request starts, so lookup stores the page under
        // the same "AA" key that loadCachedMemes later reads.
        val bounds = Bounds(pageState.count, 0, 0, false)

        val listener = object : DataSource {
            override fun lookup(responseString: String): Any? {
                val list = ArrayList<ParcelItem>()

                try {
                    val jsonObject = JSONObject(responseString)
                    val jsonCategory = jsonObject.getJSONArray("result")
                    // A missing "has_more" or any other parse error falls through to the empty
                    // catch, leaving active set and returning whatever was parsed so far.
                    val refresh = !jsonObject.getBoolean("has_more")
                    pageState.active = refresh

                    val size = jsonCategory.length()
                    for (i in 0 until size)
                    {
                        // Entries MediaParser cannot turn into an item are skipped, so the list
                        // can be shorter than the array.
                        MediaParser.parseMedia(jsonCategory.getJSONObject(i))?.let { obj ->
                            list.add(obj)
                        }
                    }

                    // Marks every eighth item among all but the last four, e.g. 30 items give
                    // rowsNum 26 and select items 0, 8, 16 and 24; pages of five or fewer get
                    // none.
                    if (list.size > 5) {
                        val rowsNum = list.size - 4
                        for (j in 0 until rowsNum)
                        {
                            if (j % 8 == 0)
                                list[j].selected = true
                        }
                    }

                    val p = getSharedPreferences("A16", Context.MODE_PRIVATE)
                    val prefEdit = p.edit()

                    // Only the first page resets the cache, removing every key before writing the
                    // new timestamp and pages.
                    if (bounds.left == 0) {
                        prefEdit.clear()
                        // Stored as whole minutes since the epoch.
                        prefEdit.putInt("AB", (Calendar.getInstance().timeInMillis / 60000).toInt())
                        if (!refresh) {
                            // The page size is saved only when more pages follow.
                            prefEdit.putInt("AC", list.size)
                        }
                        if (jsonObject.has("info")) {
                            // The default font addresses replace defaultFonts and are saved
                            // comma-joined under "AD" for later sessions.
                            val j = jsonObject.getJSONObject("info").getJSONArray("default_font")
                            val fonts = arrayOfNulls<String>(j.length())
                            defaultFonts = fonts
                            fonts.forEachIndexed { i, _ ->
                                fonts[i] = j.getString(i)
                            }
                            prefEdit.putString("AD", TextUtils.join(",", fonts))
                        }
                    }

                    // Double quotes become "^" before storing; loadCachedMemes turns them back.
                    val postsRaw = GsonBuilder().disableHtmlEscaping().create().toJson(list).replace("\"", "^")
                    prefEdit.putString("AA" + bounds.left, postsRaw)
                    prefEdit.apply()
                } catch (e: Exception) { }

                return list
            }

            override suspend fun load(isSuccess: Boolean, tag: Any?) {
                // A non-null list goes to appendMemes even when empty. A successful call without a
                // list goes to handleLoadFailure; an unsuccessful one changes nothing here.
                if (tag != null)
                    appendMemes(tag)
                else if (isSuccess) {
                    handleLoadFailure(bounds)
                }
            }

            override fun isAvailable(): Boolean
                = false

            override fun getBuilder(): FormBody.Builder
                {
                    val offset = pageState.count
                    val formBuilder = FormBody.Builder()

                    formBuilder.add("a", "1")
                    formBuilder.add("cat", "0")
                    // The offset sent is the number of items already appended.
                    formBuilder.add("os", "" + offset)
                    formBuilder.add("kc", TextHelper.getDefaultText())
                    formBuilder.add("ikc", TextHelper.getTodayString())
                    formBuilder.add("bm", "85")

                    return formBuilder
                }
        }

        // The fifth argument is true for every page after the first.
        startGetRequest(2, bounds, "mc", 0L, pageState.count != 0, listener)
    }

    override fun onScrolled(position: Int, itemCount: Int) {
        // Loads the next page once more than ten items exist and the end is within one item of
        // view. pageState.active blocks overlapping or final loads.
        if (itemCount > 10 && itemCount <= position + 1) {
            if (!pageState.active) {
                pageState.active = true

                // Pages after a cached start try the cache first and fall back to the network only
                // when the key for the current offset is missing or unreadable.
                if (useCoroutines) {
                    launch {
                        val cachedItems = loadCachedMemes()
                        if (cachedItems == null)
                            // loadMemes goes through the RecyclerView's post queue, so it runs on
                            // the main thread.
                            findViewById<RecyclerView>(ViewIds.recyclerView).post { loadMemes() }
                        else
                            appendMemes(cachedItems)
                    }
                } else {
                    findViewById<RecyclerView>(ViewIds.recyclerView).post { loadMemes() }
                }
            }
        }
    }

    /**
     * Static entry points that forward to the private page and cache methods.
     */
    companion object {
        /** Shows a page of templates, as a page from the network is shown. */
        @JvmStatic
        fun showMemes(activity: MemeChooserActivity, items: ArrayList<*>) = activity.appendMemes(items)

        /** The cached page at the current offset, read from pref, or from A16 when pref is null. */
        @JvmStatic
        fun loadCachedMemes(activity: MemeChooserActivity, pref: SharedPreferences?, flags: Int): ArrayList<ParcelItem>? =
            if (pref == null) activity.loadCachedMemes() else activity.loadCachedMemes(pref)
    }
}
