/*
 * Resolves a shared or typed link into post data for SendInstagramActivity and then decides what
 * the activity shows. fetchData runs one IO worker whose result is an Int, null or an
 * ExtendedInfo, and the code after await branches on that type. An Int ends in a not-found error,
 * and an ExtendedInfo is bound to the activity. A null either closes an in-app session or starts
 * an OkHttp request for the post code saved in activity.lastUrl. The worker reads and writes
 * activity fields such as sourceUrl, lastUrl and currentPost, and the code after await relies on
 * those writes.
 */
package app.coroutine

import android.text.TextUtils
import app.data.ads.MediaScraper
import app.download.parcel.ExtendedInfo
import app.glide.GlideUtils
import app.util.JsonParser
import app.util.MediaFetchCallback
import app.util.UserAgentInterceptor
import app.util.InMemoryCookieJar
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.SendInstagramActivity
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.helper.HttpConnection

class InstagramDataFetcher(private val activity: SendInstagramActivity) {

    /**
     * Suspends until the worker finishes; the OkHttp follow-up is only enqueued, so this function
     * returns before that request completes.
     */
    suspend fun fetchData(scope: CoroutineScope) {
        // The loading dialog opened here is dismissed on the ExtendedInfo and error paths below;
        // the null paths do not dismiss it in this function.
        activity.showDialog(false)
        // The worker yields 1 when nothing usable was found, null when the post must be fetched from Instagram,
        // or the parsed ExtendedInfo.
        val deferred = scope.async(Dispatchers.IO) {
            // A gallery item whose link lacks the Instagram address resource yields 1, which leads
            // to the post-not-found error.
            return@async if (activity.isGallery && !activity.sourceUrl.contains(activity.getString(R.string.instagram_address)))
                1
            else if (activity.fromInApp) {
                val url = activity.sourceUrl
                try {
                    var extendedInfo: ExtendedInfo? = null
                    // For in-app links the page title and description are joined as
                    // title.description, the image comes from the page, and code 5 with author
                    // "news" is set; a missing document or any exception gives null, which closes
                    // the activity.
                    val doc = MediaScraper.loadDocument(url, true)
                    if (doc != null) {
                        val name = doc.title()
                        val titleText = MediaScraper.metaContent(doc, "meta[property=og:description]")
                            ?: MediaScraper.metaContent(doc, "meta[name=description]")
                        val desc = "$name.$titleText"
                        extendedInfo = ExtendedInfo()
                        extendedInfo.language = desc
                        extendedInfo.genre = MediaScraper.findImageUrl(doc, null)
                        extendedInfo.rating = 0
                        extendedInfo.code = 5
                        extendedInfo.author = "news"
                        extendedInfo.edition = url
                        MediaScraper.release(doc)
                        extendedInfo
                    } else null
                } catch (ex: Exception) {
                    return@async null
                }
            } else if (activity.isInitialized && activity.sourceUrl.contains(activity.getString(R.string.instagram_address))) {
                // Takes the post code after the first matching marker, tried in the order /p/,
                // /tv/, /reel/; a link ending in /reel/ABC123/?x gives ABC123/?x after the marker
                // and ABC123 after cutting at the next slash. If no marker matches, lastUrl keeps
                // its previous value.
                val addressList = arrayOf("/p/", "/tv/", "/reel/")
                var i = 0
                while (i < 3) {
                    if (activity.sourceUrl.contains(addressList[i])) {
                        activity.lastUrl = activity.sourceUrl
                            .substring(
                                activity.sourceUrl.indexOf(addressList[i])
                                        + addressList[i].length
                            )
                        val codeEnd = activity.lastUrl.indexOf("/")
                        if (codeEnd >= 0) activity.lastUrl = activity.lastUrl.substring(
                            0,
                            codeEnd
                        )
                        break
                    }
                    i++
                }
                // Only edition is filled in; returning null routes to the OkHttp request built
                // after await, which uses lastUrl.
                activity.currentPost = ExtendedInfo()
                activity.currentPost!!.edition = activity.sourceUrl
                return@async null
            } else {
                if (!activity.sourceUrl.startsWith("http")) activity.sourceUrl =
                    "http://" + activity.sourceUrl
                val sourceUrl = activity.sourceUrl
                val inShare = activity.fromShareIntent
                try {
                    val extendedInfo = ExtendedInfo()
                    extendedInfo.edition = sourceUrl
                    // Telegram posts are read from the message's embed view ("?embed=1") with
                    // rating 2, a desktop browser user agent and a 10-second timeout.
                    if (sourceUrl.contains("t.me") || sourceUrl.contains("telegram.me")) {
                        val connection = Jsoup.connect("$sourceUrl?embed=1") as HttpConnection
                        extendedInfo.rating = 2
                        connection.userAgent("Mozilla/5.0 (Windows NT 6.3; Win64; x64; rv:65.0) Gecko/20100101 Firefox/65.0")
                        connection.timeout(10000)
                        connection.request().followRedirects(true)
                        val doc = connection.get()
                        val messageText = doc.select("div.tgme_widget_message_text")
                        val txtElements = if (messageText.size > 0) messageText.text() else null
                        // A match covers url('...'), so start+5 skips url(' and end-2 drops the
                        // closing ') ; for example url('abc.jpg') yields abc.jpg.
                        val pattern = Pattern.compile("url\\('(.*?)'\\)")
                        val poster = doc.getElementsByClass("tgme_widget_message_photo_wrap")
                        val imgLink: String?
                        imgLink = if (!TextUtils.isEmpty(poster.toString())) {
                            val matcher1 = pattern.matcher(poster.toString())
                            if (matcher1.find()) poster.toString()
                                .substring(matcher1.start() + 5, matcher1.end() - 2) else null
                        } else {
                            null
                        }
                        // Here start+5 skips src=" and end-1 drops the closing quote, so
                        // src="v.mp4" yields v.mp4; the same pattern is reused for the author
                        // block below.
                        val streamPatter = Pattern.compile("src=\"(.*?)\"")
                        val vid = doc.getElementsByClass("tgme_widget_message_video_wrap")
                        val videoLink: String?
                        videoLink = if (!TextUtils.isEmpty(vid.toString())) {
                            val matcher1 = streamPatter.matcher(vid.toString())
                            if (matcher1.find()) vid.toString().substring(
                                matcher1.start() + 5,
                                matcher1.end() - 1
                            ) else null
                        } else {
                            null
                        }
                        val profile = doc.getElementsByClass("tgme_widget_message_user")
                        if (!TextUtils.isEmpty(profile.toString())) {
                            val matcher1 = streamPatter.matcher(profile.toString())
                            if (matcher1.find()) extendedInfo.summary =
                                profile.toString().substring(matcher1.start() + 5, matcher1.end() - 1)
                        }
                        val author = doc.getElementsByClass("tgme_widget_message_author")
                        if (author.size > 0) extendedInfo.author = author.text()
                        extendedInfo.language = txtElements
                        extendedInfo.publisher = videoLink
                        extendedInfo.genre = imgLink
                        // A video link overrides an image, so code is 2 with a video, 1 with only
                        // an image and 0 with neither.
                        var code: Byte = 0
                        if (imgLink != null) code = 1
                        if (videoLink != null) code = 2
                        extendedInfo.code = code
                        return@async extendedInfo
                    }
                    // Links containing aparat get rating 3, those containing instagram rating 1,
                    // all others 0; only rating 1 tries the embedded JSON below.
                    extendedInfo.rating =
                        (if (sourceUrl.contains("aparat")) 3 else if (sourceUrl.contains("instagram")) 1 else 0).toByte()
                    val doc = MediaScraper.loadDocument(sourceUrl, true)
                        ?: return@async 1
                    try {
                        when (extendedInfo.rating) {
                            1.toByte() -> {
                                var jsObj: JSONObject? = null
                                val str = doc.html()
                                // The JSON sits between the 21-character prefix
                                // "window._sharedData = " and the next ";</sc"; the end search
                                // begins before the prefix is skipped and still finds the same
                                // terminator. A prefix at index 0 is ignored because of head > 0.
                                var head = str.indexOf("window._sharedData = ", 0, true)
                                if (head > 0) {
                                    val till = str.indexOf(";</sc", head, true)
                                    head += 21
                                    val sharedData = str.substring(head, till)
                                    try {
                                        jsObj = JSONObject(sharedData)
                                    } catch (ex: Exception) {
                                        // not valid JSON: fall back to the page's meta tags
                                    }
                                }
                                if (jsObj != null) {
                                    // A post parsed from the JSON is returned with this URL and
                                    // rating 1; if parsing yields null, the meta-tag path below
                                    // runs instead.
                                    val sharedPost = JsonParser.parsePost(jsObj)
                                    if (sharedPost != null) {
                                        sharedPost.edition = sourceUrl
                                        sharedPost.rating = 1
                                        return@async sharedPost
                                    }
                                }
                            }
                        }

                        val title = doc.title()
                        val titleText = MediaScraper.metaContent(doc, "meta[property=og:description]")
                            ?: MediaScraper.metaContent(doc, "meta[name=description]")
                        extendedInfo.language = "$title$titleText"

                        // publisher holds the video URL and genre the image URL; a page without an
                        // image is treated as not found even when a video was found.
                        extendedInfo.publisher = MediaScraper.findVideoUrl(doc, sourceUrl, inShare)
                        extendedInfo.genre = MediaScraper.findImageUrl(doc, sourceUrl)

                        if (extendedInfo.genre == null) return@async 1

                        // isbn comes from the Uid meta tag, otherwise from the URL path, and is
                        // cleared when the URL contains ddi.
                        extendedInfo.isbn = MediaScraper.metaContent(doc, "meta[name=Uid]")
                        if (extendedInfo.isbn == null) {
                            if (!sourceUrl.contains("ddi")) {
                                val pattern = Pattern.compile("/[a-zA-Z0-9-_]+")

                                var firstSlashSource = sourceUrl
                                if (sourceUrl.substring(sourceUrl.length - 1) != "/") firstSlashSource = "$sourceUrl/"

                                // the last path segment shorter than 15 characters wins
                                val matcher = pattern.matcher(firstSlashSource)
                                while (matcher.find()) {
                                    val segment = firstSlashSource
                                        .substring(matcher.start() + 1, matcher.end())
                                    if (segment.length < 15) extendedInfo.isbn = segment
                                }
                                // The first part of the host also matches; with host part site and
                                // path /v/AbC123 the loop sees site, v and AbC123 and keeps
                                // AbC123. A kept segment shorter than 6 characters, such as v, is
                                // discarded.
                                if (extendedInfo.isbn!!.length < 6) extendedInfo.isbn = null
                            } else extendedInfo.isbn = null
                        }
                    } catch (ex: Exception) {
                        // Any failure while reading the page fields reports the post as not found.
                        ex.stackTrace
                        return@async 1
                    }
                    // Uses video:duration, or when that is absent, reassigns duration to
                    // og:video:duration inside the also call; non-numeric content leaves height
                    // unchanged. Values above 90 are rejected later unless the link came from a
                    // share intent.
                    var duration = doc.select("meta[property=video:duration]")
                    if (duration.size > 0 || doc.select("meta[property=og:video:duration]").also { duration = it }.size > 0) {
                        try {
                            extendedInfo.height = Integer.parseInt(duration.attr("content")).toShort()
                        } catch (ex: Exception) {
                            // duration is optional
                        }
                    }
                    // A null genre has already returned 1, so code here is 2 when a video was
                    // found and 1 otherwise.
                    var code: Byte = 0
                    if (extendedInfo.publisher != null) code = 2
                    else if (extendedInfo.genre != null) code = 1
                    extendedInfo.code = code
                    return@async extendedInfo
                } catch (ex: Exception) {
                    ex.stackTrace
                    return@async 1
                }
            }
        }

        val info = deferred.await()
        // An Int result or a null sourceUrl falls through to the not-found error at the end.
        if (info !is Int && activity.sourceUrl != null) {
            if (info == null) {
                // In-app sessions close without a network request when no data was produced.
                if (activity.fromInApp) activity.finish()
                else {
                    val postId = activity.lastUrl
                    val resultHandler = SendInstagramResultHandler(activity)
                    val errorHandler = SendInstagramErrorHandler(activity)
                    // Redirects are disabled and the builder is passed to GlideUtils.enableTls
                    // before the timeouts are set.
                    val builder = OkHttpClient().newBuilder()
                    builder.apply {
                        followRedirects(false)
                        GlideUtils.enableTls(this)
                        connectTimeout(10, TimeUnit.SECONDS)
                        readTimeout(15, TimeUnit.SECONDS)
                    }
                    // The stored user agent and session string may each be absent, in which case
                    // the client is built without that part.
                    val sp = activity.getSharedPreferences("A17", 0)
                    val ua = sp.getString("AA", null)
                    val session = sp.getString("AB", null)
                    if (session != null) {
                        val cookies = ArrayList<Cookie?>()
                        val tmp = arrayOf("sessionid", "mid", "ds_user_id", "csrftoken")
                        for (x in 0..3) {
                            val value = JsonParser.cookieValue(session, tmp[x])
                            if (value != null) cookies.add(
                                Cookie.parse(
                                    "https://www.instagram.com".toHttpUrl(), value
                                )
                            )
                        }
                        builder.cookieJar(InMemoryCookieJar(cookies))
                    }
                    if (ua != null) builder.addNetworkInterceptor(UserAgentInterceptor(ua))
                    val ig =
                        builder.build()
                    // A fresh random igshid is sent with each request.
                    // The host comes from the setting "instagram.address", by default Instagram.
                    val app_id = JsonParser.randomShareId()
                    // The path is /p/, then the post code, then /?__a=1&igshid= and the random id;
                    // for post code ABC123 it reads /p/ABC123/?__a=1&igshid= followed by that id.
                    val request =
                        Request.Builder().url(System.getProperty("instagram.address", "https://www.instagram.com") + "/p/" + postId + "/?__a=1&igshid=" + app_id).build()
                    val call = ig.newCall(request)
                    val callback =
                        MediaFetchCallback(activity, errorHandler, activity.sourceUrl, postId, resultHandler)
                    // The request runs asynchronously, and MediaFetchCallback receives the
                    // response along with both handlers.
                    call.enqueue(callback)
                }
                return
            }
            if (info is ExtendedInfo) {
                activity.dismissLoadingDialogs()
                // Unless the link came from a share intent, a height above 90, filled from the
                // duration meta tag, shows the long-duration error and closes instead of binding.
                if (!activity.fromShareIntent && info.height > 90) {
                    activity.showError(
                        false,
                        activity.getString(R.string.video_long_duration)
                    )
                    activity.finish()
                    return
                }
                activity.bindPost(info)
            }
            return
        }
        activity.dismissLoadingDialogs()
        activity.showError(false, activity.getString(R.string.post_not_found))
        activity.finish()
    }
}
