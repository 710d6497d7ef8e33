/*
 * Pulls a page's cover image, video stream and publish time out of HTML fetched with Jsoup,
 * reading standard meta tags first and falling back to searching the raw markup for site-specific
 * JSON keys. Callers fetch a Document with fetchDocument, pass it to the extract and parse
 * methods, and then call release. On one site path, candidate stream URLs are checked with OkHttp
 * HEAD requests. The singleton keeps lastSite across calls, so one fallback in extractVideoUrl
 * depends on what the previous call saw.
 */
package app.data.ads

import com.talribex.instaclip.App
import okhttp3.Request
import org.jsoup.HttpStatusException
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.regex.Pattern

object MediaScraper {
    /**
     * Written only at the end of extractVideoUrl's no-meta path. It is shared by every caller of
     * the singleton, so the gifv/mp4 fallback turns on for the second such call in a row for the
     * same site.
     */
    private var lastSite: String? = null

    // The names the Instagram fetcher uses for the members below.
    fun loadDocument(url: String, failed: Boolean): Document? = fetchDocument(url, failed)

    fun metaContent(doc: Document, attr: String): String? = getMetaContent(doc, attr)

    fun findImageUrl(doc: Document, site: String?): String? = extractCoverUrl(doc, site)

    fun findVideoUrl(doc: Document, site: String, skipAudio: Boolean): String? = extractVideoUrl(doc, site, skipAudio)

    /** Drops the parsed page once its values are read. */
    fun release(doc: Document) {
        // Removes every child node of the document, so all metaContent and find calls must come
        // before this one.
        doc.empty()
    }

    /**
     * Blocking GET that returns the parsed page or null. failed is true on a first attempt and
     * permits one retry on an HTTP error status.
     */
    fun fetchDocument(url: String, failed: Boolean): Document? {
        try {
            val connection = Jsoup.connect(url)
            // Lets Jsoup parse non-HTML responses instead of rejecting them by content type.
            connection.request().ignoreContentType(true)

            connection.apply {
                userAgent("Mozilla/5.0 (Windows NT 6.3; Win64; x64; rv:65.0) Gecko/20100101 Firefox/65.0")
                referrer("https://google.com")
                timeout(12000)
            }
            connection.request().followRedirects(true)

            return connection.get()
        } catch (exc: HttpStatusException) {
            if(failed) {
                // retry once with the last path segment removed
                var cindex = url.lastIndexOf("/")

                if(cindex == url.length - 1)
                    cindex = url.lastIndexOf("/", cindex - 1)

                // Passing false means the trimmed URL gets no further retry.
                return fetchDocument(url.substring(0, cindex), false)
            }
        } catch (th: Throwable) {
        }

        // Reached after any non-status Throwable, or after a status error with failed false.
        return null
    }

    /**
     * Blocks the calling thread for 300 ms to space out the HEAD probes. The result is always
     * true.
     */
    fun pause(): Boolean {
        try {
            Thread.sleep(300)
        } catch (e: Exception) {
            // ignored
        }
        return true
    }

    /**
     * Returns the first of og:image, og:image:secure_url and twitter:image whose tag exists. For a
     * site containing "tiktok", a covers URL found in the markup overrides it.
     */
    fun extractCoverUrl(doc: Document, site: String?): String? {
        var coverUrl: String? = null

        for(i in arrayOf("meta[property=og:image]", "meta[property=og:image:secure_url]", "meta[name=twitter:image]")) {
            coverUrl = getMetaContent(doc, i)

            if (coverUrl != null)
                break
        }


        if (site?.contains("tiktok") == true) {
            var coverUrl2: String? = null
            val html = doc.html()

            // The +10 skips the 10-character marker. When the marker is absent, indexOf gives -1,
            // so index becomes 9 and fails the index > 50 test below.
            var index = html.indexOf("covers\":[\"") + 10
            val index2 = html.indexOf("\"", index)

            if (index2 > index && index > 50) {
                coverUrl2 = html.substring(index, index2)

                // A value without "http" is discarded, so the meta result is kept.
                if (!coverUrl2.contains("http"))
                    coverUrl2 = null
            }

            if (coverUrl2 != null)
                coverUrl = coverUrl2
        }

        return coverUrl
    }

    /**
     * Meta video tags win. The markup fallbacks below run only when none of them is present, and
     * only that path updates lastSite.
     */
    fun extractVideoUrl(doc: Document, site: String, skipAudio: Boolean): String? {
        var videoUrl: String? = null

        for(i in arrayOf("meta[property=og:video:url]", "meta[property=og:video]", "meta[property=og:video:secure_url]",
                "meta[name=twitter:video]", "meta[name=twitter:player:stream]")) {
            videoUrl = getMetaContent(doc, i)

            if (videoUrl != null)
                break
        }

        if (videoUrl == null) {
            if (site.contains("ddi")) {
                val html = doc.html()

                // The +11 skips the 11-character marker, and the -1 case fails the > 50 check as
                // above.
                var index = html.indexOf("mbSource\":\"") + 11
                val index2 = html.indexOf("\"", index)

                if (index2 > index && index > 50) {
                    var vm: String = html.substring(index, index2)

                    if (vm.contains("http") && vm.contains("DASH")) {
                        index = vm.indexOf("DASH")
                        val base = vm.substring(0, index)

                        pause()

                        var request = Request.Builder()
                        request.url(base + "DASH_1_2_M")
                        request.method("HEAD", null)

                        //probe
                        var response: okhttp3.Response = App.instance.httpClient.newCall(request.build()).execute()

                        // Only an exact 200 counts. If neither probe returns 200, vm keeps the
                        // original mbSource value.
                        if (response.code == 200)
                            vm = base + "DASH_1_2_M"
                        else {
                            pause()
                            request = Request.Builder()
                            request.url(base + "DASH_2_4_M")
                            request.method("HEAD", null)

                            //probe again
                            response = App.instance.httpClient.newCall(request.build()).execute()

                            if (response.code == 200)
                                vm = base + "DASH_2_4_M"

                        }

                        // When skipAudio is false, the audio track is probed as well, and a 200
                        // makes the result "videoUrl|audioUrl".
                        if (!skipAudio) {
                            pause()
                            request = Request.Builder()
                            request.url(base + "audio")
                            request.method("HEAD", null)

                            // probe
                            response = App.instance.httpClient.newCall(request.build()).execute()

                            // video and audio urls are joined with "|"
                            if (response.code == 200)
                                vm += "|" + base + "audio"
                        }

                        // Set only when the value held both "http" and "DASH", so otherwise the
                        // fallback below may run.
                        videoUrl = vm
                    }

                }

                if (videoUrl == null) {
                    // only on a repeated request for the same site
                    if (lastSite == site) {
                        var mpUrl: String? = null
                        val html2 = doc.html()
                        val watermarks = Pattern.compile("[http|https]+:\\/\\/[\\w(\\.|:|\\/)]+(.gifv|.mp4)").matcher(html2)
                        while (watermarks.find()) {
                            val wmUrl = watermarks.group()

                            // Takes the first matched URL that contains both "i.img" and "gifv".
                            // replace swaps every "gifv" in it for "mp4".
                            if (wmUrl.contains("i.img") && wmUrl.contains("gifv")) {
                                mpUrl = wmUrl.replace("gifv", "mp4")
                                break
                            }

                        }

                        videoUrl = mpUrl
                    }

                }
            } else {
                if (site.contains("tiktok")) {
                    var videoUrl2: String? = null
                    val html3 = doc.html()

                    // The +18 skips the 18-character marker and takes the first entry of the urls
                    // array up to its closing quote.
                    val index = html3.indexOf("\"video\":{\"urls\":[\"") + 18
                    val index2 = html3.indexOf("\"", index)

                    if (index2 > index && index > 50) {
                        videoUrl2 = html3.substring(index, index2)

                        if (!videoUrl2.contains("http"))
                            videoUrl2 = null
                    }

                    videoUrl = videoUrl2

                }
            }

            lastSite = site
        }

        return videoUrl
    }

    /**
     * Returns epoch milliseconds from the first listed meta tag that parses, or from a
     * datePublished JSON key in the markup. The result is 0 when nothing parses.
     */
    fun parsePublishDate(doc: Document): Long {
        var date: Long = 0

        for(i in arrayOf("meta[name=date]", "meta[property=article:published_time]",
                "meta[property=nastooh:publishDate]", "meta[property=dc.date]")) {
            val pubDate = getMetaContent(doc, i)

            if (pubDate != null) {
                date = parseDate(pubDate)

                if (date != 0L)
                    break
            }
        }

        if(date == 0L) {
            val html4 = doc.html()

            var index: Int

            // indexOf is stored into index and tested in one step. The +16 skips the marker so the
            // substring starts at the value.
            if (html4.indexOf("datePublished\":\"").also { index = it } > 0) {
                index += 16
                val pubDate = html4.substring(index, html4.indexOf("\"", index + 1))
                date = parseDate(pubDate)
            }
        }

        return date
    }

    /**
     * Runs a CSS query. When any tag matches, the result is non-null: the content attribute of the
     * first match that has one.
     */
    fun getMetaContent(doc: Document, attr: String): String? {
        val meta = doc.select(attr)
        return if(meta.size > 0)
            meta.attr("content")
        else
            null
    }

    /**
     * Tries each pattern in order with default-locale SimpleDateFormat. parse stops at the end of
     * the pattern, so trailing input is ignored, and a bare year-month-day string first succeeds
     * at "yyyy-M-dd" as midnight in the device's default time zone.
     */
    fun parseDate(date: String): Long {
        for(pattern in arrayOf("yyyy-M-dd HH:mm:ss", "yyyy-M-dd 'T' HH:mm:ss Z", "yyyy-M-dd'T'HH:mm:ss'Z'", "yyyy-M-dd",
                "yyyy-M-dd 'T' HH:mm:ss", "yyyy-M-dd 'T' HH:mm:ss 'Z'")) {
            try {
                return SimpleDateFormat(pattern).parse(date).time
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        // 0 signals "no match", and parsePublishDate treats it that way to try the next source.
        return 0
    }

}
