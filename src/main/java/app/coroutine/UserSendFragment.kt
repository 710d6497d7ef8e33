/*
 * Shows the session user's posts from a paged request, and opens and handles the screens that pick
 * media and create or edit a post. loadPosts builds a UserSendLoader and passes it to the host
 * activity's startGetRequest; the loader parses each JSON page into RequestWrapper items, appends
 * them to the view model's categories, and updates the adapter. The view model's secondary source
 * holds the loaded count and an active flag that blocks overlapping loads. onCreate creates that
 * source once, and onDestroyView cancels a running job. onActivityResult forwards picked or
 * captured files to UserSendPostActivity and merges the post it returns.
 */
package app.coroutine

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.ads.MainViewModel
import app.data.ads.UiHelper
import app.download.parcel.Bounds
import app.download.parcel.CounterParcel
import app.download.parcel.RequestWrapper
import app.picker.model.Image
import app.ui.callback.DataSource
import app.ui.callback.OnScrollListener
import app.util.AppUtils
import app.util.CommentParser
import app.feed.adapter.SendPostAdapter
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity
import com.talribex.instaclip.ui.activity.UserSendPostActivity
import kotlinx.coroutines.Job
import okhttp3.FormBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class UserSendFragment : Fragment(), OnScrollListener {
    private lateinit var recyclerView: RecyclerView
    lateinit var adapter: SendPostAdapter
    lateinit var feedState: MainViewModel
    private var isRestored: Boolean = false
    /**
     * Request returned by startGetRequest. The loader sets it to null when a load ends, and
     * onDestroyView cancels it.
     */
    private var loadJob: Job? = null
    /**
     * Handles one page for startGetRequest. bounds.left is the item count when the request was
     * made, so 0 marks the first page.
     */
    class UserSendLoader(
        private val token: String?,
        private val nickname: String?,
        private val userId: String,
        private val bounds: Bounds,
        private val fragment: UserSendFragment
    ) : DataSource {

        /**
         * has_more false leaves active true, so onScrolled asks for no further pages. A parse
         * error returns the items read so far, or null (a failed load) when none was read.
         */
        override fun lookup(json: String): Any? {
            val list = ArrayList<RequestWrapper>()
            try {
                val obj = JSONObject(json)
                val vt = obj.getInt("vt")
                val items: JSONArray = obj.getJSONArray("post")
                fragment.feedState.getSecondarySource()!!.active = !obj.getBoolean("has_more")
                for (i in 0 until items.length()) {
                    val item = items.getJSONObject(i)
                    // Each post is parsed with token and nickname, then wrapped with its ss field
                    // (as a byte), its dt and st fields, and the page-wide vt.
                    val comment = CommentParser.parseComment(item, true, token, nickname)
                    list.add(
                        RequestWrapper(comment, item.getInt("ss").toByte(), item.getInt("dt"), item.getInt("st"), vt)
                    )
                }
            } catch (_: Exception) {
                if (list.isEmpty()) return null
            }
            return list
        }

        /**
         * The request carries -2, the number of items loaded so far, and the user id.
         */
        override fun getBuilder(): FormBody.Builder {
            return AppUtils.buildPostsRequest(
                -2, fragment.feedState.getSecondarySource()!!.count,
                userId
            )
        }

        /**
         * A non-null list is a success even when it is empty. Null with isError marks the loading
         * row as failed; null without isError leaves loadJob unchanged.
         */
        override suspend fun load(isError: Boolean, data: Any?) {
            if (data != null) {
                val range = bounds
                // The count grows by the page size, so the next getBuilder asks past these items.
                fragment.feedState.getSecondarySource()!!.count += (data as List<RequestWrapper>).size
                fragment.adapter.updateLoadingItem(false, true)
                if (data.size > 0) {
                    // A first page empties the list before adding, so a reload does not duplicate
                    // items.
                    if (range.left == 0) {
                        fragment.feedState.categories.clear()
                        fragment.adapter.notifyDataSetChanged()
                    }
                    // An empty adapter gets the welcome item first. The page is then announced as
                    // one inserted range starting at the old size; for example, 5 items plus a
                    // page of 10 inserts positions 5 to 14.
                    if (fragment.adapter.itemCount == 0) fragment.adapter.addWelcomeItem()
                    val start = fragment.feedState.categories.size
                    for (item in data) {
                        fragment.feedState.categories.add(item)
                    }
                    fragment.adapter.notifyItemRangeInserted(start, fragment.feedState.categories.size - start)
                } else if (range.left == 0) {
                    val sp = fragment.requireContext().getSharedPreferences("A2", Context.MODE_PRIVATE)
                    sp.edit().putBoolean("AC", false).apply()
                    fragment.adapter.addItem(RequestWrapper((-3).toByte()))
                }
                fragment.loadJob = null
            } else if (isError) {
                fragment.adapter.updateLoadingItem(false, false)
                fragment.loadJob = null
            }
        }

        /**
         * Returns true only when the AC flag exists and is false, as load stores it after an empty
         * first page. In that case it first shows the -3 item and ends the job; otherwise it
         * returns false.
         */
        override fun isAvailable(): Boolean {
            val sp = fragment.requireContext().getSharedPreferences("A2", Context.MODE_PRIVATE)
            if (sp.contains("AC") && !sp.getBoolean("AC", false)) {
                fragment.adapter.updateLoadingItem(false, true)
                fragment.adapter.addItem(RequestWrapper((-3).toByte()))
                fragment.loadJob = null
                return true
            }
            return false
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_send, container, false)
    }

   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses MainActivity's view model. An existing secondary source means this state was set up
        // before, so the fragment counts as restored.
        val activity = activity as MainActivity
        feedState = activity.viewModel
        adapter = SendPostAdapter(this, feedState, this)
        if (feedState.getSecondarySource() == null) {
            feedState.setSecondarySource(CounterParcel())
        } else {
           isRestored = true
        }
    }

    /**
     * Handles only RESULT_OK. Codes 125 and 56 return a file path, and code 54 a list of picked
     * images of which the first is used; each opens UserSendPostActivity. Code 55 returns the post
     * from that screen: an edited post replaces the item with the same requestId, and a new one is
     * inserted at index 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 125 && data != null && data.hasExtra("AC")) {
                val filePath = data.getStringExtra("AC")
                val uri = Uri.fromFile(File(filePath))
                startSendActivity(uri, null, false)
            } else if (requestCode == 54 && data != null && data.hasExtra(
                    "SD"
                ) && getActivity() != null
            ) {
                val array =
                    data.getParcelableArrayListExtra<Image>("SD")
                val image = array!![0]
                if (image == null) {
                    return
                }
                val uri = image.uri
                startSendActivity(uri, null, false)
            } else if (getContext() != null && requestCode == 55) {
                if (data != null && data.hasExtra("sir")) {
                    val request: RequestWrapper? = data.getParcelableExtra("sir")
                    val isNew = data.getBooleanExtra("isn", true)
                    // The first item whose requestId matches is replaced in place. When none
                    // matches, nothing changes.
                    if (!isNew) {
                        val iterator: Iterator<RequestWrapper> = feedState.categories.iterator()
                        var i = 0
                        while (iterator.hasNext()) {
                            val android = iterator.next()
                            if (android.params.requestId == request!!.params.requestId) {
                                feedState.categories[i] = request
                                adapter.notifyItemChanged(i)
                                return
                            }
                            i++
                        }
                    } else {
                        // A list of exactly one item is cleared first, and an empty list gets the
                        // welcome item. The new post then goes in at index 1, behind the item at
                        // index 0.
                        val size = feedState.categories.size
                        if (size == 1) {
                            feedState.categories.clear()
                            adapter.notifyDataSetChanged()
                        }
                        if (feedState.categories.size == 0) adapter.addWelcomeItem()
                        feedState.categories.add(1, request)
                        adapter.notifyDataSetChanged()
                    }
                }
            } else if (requestCode == 56) {
                if (data != null && data.hasExtra("iard")) {
                    val filePath = data.getStringExtra("iard")
                    startSendActivity(Uri.fromFile(File(filePath)))
                }
            }
        }
    }

    /**
     * Opens UserSendPostActivity with request code 55, so its result comes back through
     * onActivityResult. An edit model takes precedence over the uri. With only a uri, dr=1 and dt
     * are set, and sc only when from is true; calls from onActivityResult pass false.
     */
    fun startSendActivity(contentUri: Uri?, editModel: RequestWrapper? = null, from: Boolean = true) {
        val intent = Intent(requireContext(), UserSendPostActivity::class.java)
        if (editModel != null) intent.putExtra("edt", editModel as Parcelable) else if (contentUri != null) {
            intent.putExtra("dr", 1.toByte())
            intent.putExtra("dt", contentUri)
            if(from) intent.putExtra("sc", true)
        }
        startActivityForResult(intent, 55, null)
    }

    /**
     * When offline, it adds the -4 item only to an empty, idle list and returns. With isAppend
     * true it loads only while the count is 0. The active flag is set before the request so
     * overlapping calls do nothing; lookup sets it from has_more, and onDestroyView clears it on
     * cancel.
     */
    fun loadPosts( isAppend: Boolean = false) {
        if (!UiHelper.isNetworkConnected(App.instance)) {
            if (!feedState.getSecondarySource()!!.active && adapter.itemCount == 0) adapter.addItem(
                RequestWrapper((-4).toByte()))
            return
        }
        if (!isAppend || feedState.getSecondarySource()!!.count == 0) {
            if (!feedState.getSecondarySource()!!.active) {
                feedState.getSecondarySource()!!.active = true
                val activity = activity as? BasePostActivity
                if (activity != null) {
                    adapter.updateLoadingItem(true, false)
                    // Bounds start at the current count, so left is 0 only for the first page. The
                    // argument before the source is true when items were already loaded.
                    val bounds = Bounds(feedState.getSecondarySource()!!.count, -2, 0, false)
                    val userId = activity.getSessionManager().session.userId.toString()
                    val token = activity.getSessionManager().session.username
                    val nickname = activity.getSessionManager().session.avatar
                    val source = UserSendLoader(token, nickname, userId, bounds, this)
                    loadJob = activity.startGetRequest(
                        1, bounds, "upp-2", 750, feedState.getSecondarySource()!!.count != 0, source
                    )
                }
            }
        }
    }

    override fun onScrolled(position: Int, itemCount: Int) {
        // Fetches the next page once at least 5 items exist, position is at the last index
        // (itemCount 20 needs position 19) and no load is active. It is posted so it runs after
        // the scroll callback.
        if (itemCount in 5..position + 1 && !feedState.getSecondarySource()!!.active) {
            recyclerView!!.post { loadPosts( false) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView!!.setAdapter(adapter)
        recyclerView!!.setLayoutManager(LinearLayoutManager(requireContext()))
        if (!isRestored) {
            isRestored = false
        }
    }

    /**
     * Clears active together with the cancel. A job cancelled before lookup ran would otherwise
     * leave the flag set and block every later loadPosts.
     */
    override fun onDestroyView() {
        if (loadJob != null) {
            loadJob!!.cancel()
            loadJob = null
            feedState.getSecondarySource()!!.active = false
        }
        super.onDestroyView()
    }
}
