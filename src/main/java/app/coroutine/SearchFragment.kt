/*
 * Runs the search tab: a query from the fragment arguments, or one passed in through
 * scheduleSearch, is cleaned and normalised by runSearch and sent as an ApiCall tagged "sch", and
 * the answer returns through onResult. scheduleSearch runs the search at once when the last parsed
 * result is over ten seconds old, and otherwise posts it 3 to 6 seconds later on a Handler.
 * parseResults stamps ServerClock, and that stamp drives the next delay. The adapter's first item
 * is a state row added by scheduleSearch, and every result path removes it before adding rows or a
 * new state. The result list is kept across recreation under the "sit" key.
 */
package app.coroutine

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.ads.ApiCall
import app.data.ads.ServerClock
import app.data.ads.UsageCounter
import app.download.parcel.AdSlot
import app.download.parcel.NamedRange
import app.feed.adapter.SearchAdapter
import app.util.DigitMaps
import app.util.LayoutUtil
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.regex.Pattern
import kotlin.random.Random

/* Search tab: queries from the search box are sent to the server, after a short  */
/* random delay when the previous results arrived less than ten seconds ago.      */
internal class SearchFragment : Fragment(), ApiCall.ResultListener {

    /**
     * The adapter is a field, so its items outlive onDestroyView; onViewCreated relies on this to
     * skip a new search when rows are already present.
     */
    private val adapter = SearchAdapter(this)
    /**
     * handler and pendingSearch hold the one delayed search, if any; scheduleSearch replaces it
     * and onDestroyView cancels it.
     */
    private var handler: Handler? = null
    private var pendingSearch: Runnable? = null
    private var query: String? = null
    private var searchInput: AppCompatEditText? = null
    private var resultsList: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        resultsList = view.findViewById(R.id.search_feed)
        searchInput = view.findViewById(R.id.etSearch)

        // Taps on the container are consumed and do nothing.
        view.findViewById<View>(R.id.container).setOnClickListener(EmptyClickListener)
        view.findViewById<View>(R.id.searchContainer).setOnClickListener { searchInput!!.requestFocus() }

        resultsList!!.layoutManager = LinearLayoutManager(activity)
        resultsList!!.adapter = adapter

        val input = searchInput!!
        // The editor action listener gets the input view and a SearchQueryHandler bound to this
        // fragment.
        input.setOnEditorActionListener(SearchEditorActionListener(input, SearchQueryHandler(this)))

        // A query passed in under "sk" is searched only when the adapter is empty, and only after
        // the list's first layout pass.
        query = arguments?.getString("sk")
        if (query != null && adapter.items.size == 0) {
            LayoutUtil.onceOnGlobalLayout(resultsList) { scheduleSearch(query, false) }
        }
    }

    override fun onResult(result: AdSlot?) {
        val activity = activity
        if (activity != null) {
            activity.runOnUiThread {
                // The result is taken as non-null. An inactive result shows the same state row
                // (true, false) that parseResults uses when the body cannot be parsed.
                val data = result!!
                if (data.active) {
                    parseResults(data)
                } else {
                    adapter.removeFirstItem()
                    adapter.addStateItem(true, false)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The saved list is applied a second time here, after the activity has been created.
        onViewStateRestored(savedInstanceState)
    }

    fun runSearch(query: String?) {
        // After trimming, characters outside the class are removed, so "cat!" becomes "cat".
        val query = Pattern.compile("[^A-Za-z0-9\\p{L}\\p{N} #-.]").matcher(query!!.trim()).replaceAll("")
        var query1 = query
        // The matched digits are replaced index by index with the DigitMaps.western entry at the
        // same position, and the Persian pass below works the same way.
        if (Pattern.compile("[\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669]").matcher(query).find()) {
            val arabic = DigitMaps.arabic
            for (i1 in arabic.indices) {
                query1 = query1.replace(arabic[i1], DigitMaps.western[i1], ignoreCase = false)
            }
        }
        if (Pattern.compile("[\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9]").matcher(query1).find()) {
            val persian = DigitMaps.persian
            for (i1 in persian.indices) {
                query1 = query1.replace(persian[i1], DigitMaps.western[i1], ignoreCase = false)
            }
        }
        // Three characters are mapped to two replacements, and the first two both become the same
        // character.
        query1 = query1.replace("\u064a", "\u06cc").replace("\u0649", "\u06cc").replace("\u0643", "\u06a9")
        // A '#' anywhere marks the query as a hashtag search, and every '#' is then removed from
        // the text sent.
        val isHashtag = query1.contains("#")
        if (isHashtag) {
            query1 = query1.replace("#", "", ignoreCase = false)
        }
        val containsPersian = Pattern.compile("[\\x{0600}-\\x{06FF}]").matcher(query1).find()
        val containsEnglish = Pattern.compile("[A-Za-z]").matcher(query1).find()
        // Spaces become underscores, so "red car" is sent as "red_car"; the extra character swap
        // happens only when some character falls in U+0600 to U+06FF.
        val redirectedQuery = (if (containsPersian) query1.replace("\u0622", "\u0627") else query1).replace(" ", "_", ignoreCase = false)
        // This reads the same UsageCounter window, 12, that parseResults increments after each
        // parsed result.
        val searchCount = UsageCounter.getWindowCount(context, 12)
        var userId: Int? = null
        var accessToken: String? = null
        // When not logged in, both values stay null, and org.json's put with a null value leaves
        // the "ui" and "at" keys out.
        if (App.instance.loggedIn) {
            userId = (activity as BaseSimpleActivity).getSessionManager().session.userId
            accessToken = (activity as BaseSimpleActivity).getSessionManager().session.accessToken
        }
        val meta = JSONObject()
        meta.put("cp", containsPersian)
        meta.put("ce", containsEnglish)
        meta.put("ih", isHashtag)
        meta.put("sc", searchCount)
        meta.put("ui", userId)
        meta.put("at", accessToken)

        // The "sch" tag lets onDestroyView cancel this call, and its result is delivered to
        // onResult.
        ApiCall(this, 21, 0, meta.toString(), redirectedQuery, null, null, null, false, false, null).send("sch", null, 0)
    }

    fun scheduleSearch(query: String?, showProgress: Boolean) {
        // A null argument falls back to the stored query, and when both are null nothing is
        // scheduled and no state row is added.
        val query = (query ?: this.query) ?: return
        this.query = query
        if (showProgress) {
            adapter.items = ArrayList()
            adapter.notifyDataSetChanged()
        }
        // If the last result arrived 4 s ago, the delay is 1000 × a value from 3 to 6, so 3000 to
        // 6000 ms; after more than 10000 ms it is 0.
        val delay = if (Calendar.getInstance().timeInMillis - ServerClock.INSTANCE.lastTimestamp > 10000L) 0L else 1000 * Random.nextLong(3L, 7L)
        if (delay != 0L) {
            // Any earlier delayed search is removed first, so only the newest query runs.
            this.pendingSearch?.let { this.handler?.removeCallbacks(it) }
            this.pendingSearch = SearchRunnable(this, query)
            handler = Handler().also { it.postDelayed(this.pendingSearch!!, delay) }
        } else {
            runSearch(query)
        }
        // This state row is added after the call is sent, but the reply is posted to the UI
        // thread, so it is in place before onResult calls removeFirstItem.
        adapter.addStateItem(false, false)
    }

    override fun onDestroyView() {
        // The delayed search is dropped together with the view, and an in-flight request is
        // cancelled by its tag.
        if (this.handler != null && this.pendingSearch != null) {
            this.handler!!.removeCallbacks(this.pendingSearch)
            this.handler = null
            this.pendingSearch = null
        }
        App.instance.cancelCallsByTag("sch")
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // An empty list is not saved, so after recreation onViewCreated may run the "sk" search
        // again.
        if (adapter.items.size > 0) {
            outState.putParcelableArrayList("sit", ArrayList(adapter.items))
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey("sit")) {
            adapter.items = savedInstanceState.getParcelableArrayList("sit")
        }
    }

    fun parseResults(result: AdSlot) {
        // This timestamp is what scheduleSearch compares against to decide whether to delay the
        // next search.
        ServerClock.INSTANCE.lastTimestamp = Calendar.getInstance().timeInMillis
        context?.let { UsageCounter.incrementWindowCount(it, 12) }
        try {
            // The result title holds a JSON array of rows; a title that is not a valid array ends
            // in the catch below with the error state.
            val rows = JSONArray(result.title)
            if (rows.length() > 0) {
                adapter.removeFirstItem()
                for (i in 0 until rows.length()) {
                    val row = rows.getJSONObject(i)
                    try {
                        val address = row.getString("address")
                        val type = row.getInt("type")
                        // Only types 0 and 3 carry an id; all other types store 0.
                        val id = if (type == 0 || type == 3) row.getInt("id") else 0
                        // A row that lacks a field is skipped on its own without stopping the
                        // loop.
                        adapter.items.add(NamedRange(address, type, id))
                        adapter.notifyItemInserted(adapter.itemCount - 1)
                    } catch (e: JSONException) {
                    }
                }
            } else {
                adapter.removeFirstItem()
                // An empty array shows the (false, true) state instead of the error state.
                adapter.addStateItem(false, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            adapter.removeFirstItem()
            adapter.addStateItem(true, false)
        }
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }
}
