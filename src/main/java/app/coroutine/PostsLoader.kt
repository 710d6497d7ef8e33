/*
 * Serves paged post requests for UserPostsFragment. getBuilder builds the form from the view
 * model's primarySource total and count, lookup turns the JSON reply into RequestParams, and load
 * hands the result to the fragment's companion handlers.
 */
package app.coroutine

import app.chatdb.PostDatabase
import app.download.parcel.Bounds
import app.download.parcel.RequestParams
import app.ui.callback.DataSource
import app.util.CommentParser
import app.util.AppUtils
import okhttp3.FormBody
import org.json.JSONObject

class PostsLoader(
    private val bounds: Bounds,
    private val fragment: UserPostsFragment
) : DataSource {

    override fun isAvailable(): Boolean = false

    override fun getBuilder(): FormBody.Builder = AppUtils.buildPostsRequest(
        fragment.host.primarySource!!.total,
        fragment.host.primarySource!!.count,
        null
    )

    override fun lookup(raw: String): ArrayList<RequestParams> {
        val posts = ArrayList<RequestParams>()
        // A failure anywhere in this block is swallowed, and the caller gets the posts parsed
        // before it, possibly none.
        try {
            val jsonObj = JSONObject(raw)
            val postArray = jsonObj.getJSONArray("post")
            // active ends true when has_more is false, which stops onScrolled from asking for
            // another page.
            fragment.host.primarySource!!.active = !jsonObj.getBoolean("has_more")
            for (i in 0 until postArray.length()) {
                posts.add(CommentParser.parseComment(postArray.getJSONObject(i)))
            }
            val hasAd = posts.any { it.retryLimit.toInt() == 1 }
            // When no post has retryLimit 1 yet and there are more than five, every eighth post
            // from index 0, leaving out the last four, gets retryLimit 1; with 14 posts the limit
            // is 10, so indices 0 and 8.
            if (!hasAd && posts.size > 5) {
                val limit = posts.size - 4
                for (i in 0 until limit) {
                    if (i % 8 == 0) posts[i].retryLimit = 1.toByte()
                }
            }
            CommentParser.markLoggedComments(PostDatabase.getInstance(fragment.requireContext()), posts)
        } catch (e: Exception) {
        }
        return posts
    }

    override suspend fun load(isFirstPage: Boolean, result: Any?) {
        if (result != null) {
            UserPostsFragment.handleLoadedPosts(fragment, result, bounds)
        } else if (isFirstPage) {
            UserPostsFragment.handleInitialResult(fragment, bounds)
        }
    }
}
