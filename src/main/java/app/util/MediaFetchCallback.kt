/*
 * Acts as an OkHttp callback that turns a media JSON response into an ExtendedInfo and hands the
 * outcome to one of two callbacks, each run in a coroutine launched in scope rather than directly
 * on OkHttp's calling thread. A network failure, a redirect status or a missing or near-empty body
 * goes to failureCallback with a code. Any other response is read, closed and parsed from
 * graphql.shortcode_media. successCallback then receives the item, or null if any expected field
 * is missing or malformed.
 */
package app.util

import app.coroutine.BaseSimpleActivity
import app.download.parcel.ExtendedInfo
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Handles Instagram's Api response and extracts the metadata insider our [ExtendedInfo] instance.
 *
 * @param scope the scope the callbacks are launched in
 * @param failureCallback the action to be called with the response code (or 0 on a network failure) in case we fail to get the metadata
 * @param successCallback the action to be called with the metadata, or null if it could not be parsed
 */
class MediaFetchCallback(
        val scope: BaseSimpleActivity,
        val failureCallback: (rc: Int) -> Unit,
        val mediaId: String,
        val sourceUrl: String,
        val successCallback: (item: ExtendedInfo?) -> Unit
): Callback {
    /**
     * A network-level failure has no HTTP status, so 0 is reported as the code.
     */
    override fun onFailure(call: Call, e: IOException) {
        scope.launch {
            failureCallback(0)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is read before the status is checked; an IOException while reading gives null,
        // which the check below treats as a failure.
        val body: String? = try { response.body?.string() } catch (e: IOException) { null }
        val rc = response.code
        @Suppress("EmptyCatchBlock")
        try {
            // The body string is already in memory, so the response can be closed here; any error
            // from closing is ignored.
            response.close()
        }
        catch (e: Exception) {
        }
        // Status codes 300 to 303, 307 and 308 count as failures, as do a null body and a body of
        // at most 5 characters such as "{}". Other statuses like 404 with a longer body fall
        // through to parsing, where a missing graphql object makes the result null.
        if ((rc == 307) || (rc == 308) || (rc in 300..303) || (body == null) || body.length <= 5) {
            scope.launch {
                failureCallback(rc)
            }
            return
        }
        val capturedId = mediaId
        val capturedUrl = sourceUrl
        // Any exception from a missing key or wrong type aborts the whole parse and yields null,
        // never a partly filled item.
        val obj = try {
            val item = ExtendedInfo()
            val data = JSONObject(body).getJSONObject("graphql").getJSONObject("shortcode_media")
            item.summary = data.getJSONObject("owner").getString("profile_pic_url")
            item.author = data.getJSONObject("owner").getString("username")
            val caption = data.getJSONObject("edge_media_to_caption").getJSONArray("edges")
            if (caption.length() > 0) {
                // Only the first caption edge's text is kept.
                item.language = caption.get(0).let { it as JSONObject }.getJSONObject("node").getString("text")
            }
            item.isbn = capturedUrl
            item.rating = 1
            item.edition = capturedId

            // Code 2 marks a video, which sets both display_url and video_url; code 1 marks an
            // image, which sets only display_url.
            if (data.getBoolean("is_video")) {
                item.code = 2
                item.genre = data.getString("display_url")
                item.publisher = data.getString("video_url")
            }
            else {
                item.code = 1
                item.genre = data.getString("display_url")
            }

            // For sidecar posts, tags and categories are parallel arrays indexed by child, and
            // categories holds the child's video_url or null for an image child. A video first
            // child sets code to 2 even if the parent is an image; later children never change
            // code. An empty edges array leaves both arrays unset.
            if (data.has("edge_sidecar_to_children")) {
                val sidecars = data.getJSONObject("edge_sidecar_to_children").getJSONArray("edges")
                if (sidecars.length() > 0) {
                    item.tags = arrayOfNulls(sidecars.length())
                    item.categories = arrayOfNulls(sidecars.length())
                    for (i in 0 until sidecars.length()) {
                        val sidecarNode = sidecars.getJSONObject(i).getJSONObject("node")
                        item.tags!![i] = sidecarNode.getString("display_url")
                        if (sidecarNode.getBoolean("is_video")) {
                            if (i == 0) {
                                item.code = 2
                            }
                            item.categories!![i] = sidecarNode.getString("video_url")
                        }
                        else {
                            item.categories!![i] = null
                        }
                    }
                }
            }

            item
        } catch (e: Exception) {
            null
        }
        // This runs even when parsing failed, passing null.
        scope.launch {
            successCallback(obj)
        }
    }
}
