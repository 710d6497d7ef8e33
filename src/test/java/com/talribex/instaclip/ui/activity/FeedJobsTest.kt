/*
 * Exercises the feed screens through the main shell and the FeedSteps helpers. Settings toggles
 * are read back from the "Main" preferences, category tiles are opened by code, rows are found by
 * holder class and post fields, and links are followed into new activities. Several tests first
 * send posts through getRequest(24, ...) and wait on each returned job, so the later lists include
 * them. The offline test switches the backend off with a request and turns it back on in a finally
 * block, so a failed assertion does not leave later tests offline.
 */
package com.talribex.instaclip.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.download.parcel.ExtendedInfo
import app.feed.adapter.FeedAdapter
import app.feed.card.PostHolder
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.backendGet
import com.talribex.instaclip.NetSupport.follow
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.tapSheetItem
import com.talribex.instaclip.NetSupport.tapText
import com.talribex.instaclip.NetSupport.textsIn
import com.talribex.instaclip.NetSupport.unique
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.FeedSteps.dragList
import com.talribex.instaclip.ui.activity.FeedSteps.feedList
import com.talribex.instaclip.ui.activity.FeedSteps.holderOf
import com.talribex.instaclip.ui.activity.FeedSteps.openTile
import com.talribex.instaclip.ui.activity.FeedSteps.posts
import com.talribex.instaclip.ui.activity.FeedSteps.pull
import com.talribex.instaclip.ui.activity.FeedSteps.tapLink
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Home feed, categories, web video, hashtag and post pages, offline, from
 * the shell as a user takes them.
 */
@RunWith(RobolectricTestRunner::class)
class FeedJobsTest {
    @Before fun setUp() = reset()

    @Test
    fun gifPlaysOnItsOwnOnceTheListComesToRestWithTheSettingOn() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val gifSwitch = settings.findViewById<SwitchCompat>(R.id.cbAutoPlayGif)
        // the stored values are read off the main thread before the switches listen
        repeat(20) { idle() }
        // The row click flips the GIF switch, which must store true under "apg" in the "Main"
        // preferences and leave the check box on.
        settings.findViewById<View>(R.id.llAutoPlayGif).performClick()
        waitUntil("the GIF setting") { app.getSharedPreferences("Main", 0).getBoolean("apg", false) }
        assertTrue(gifSwitch.isChecked)

        val main = mainShell()
        // Tile 85 is expected to hold a row with code 2, the video holder looked up next.
        openTile(main, 85)
        val (position, holder) = holderOf(main, FeedAdapter.VideoHolder::class.java) { it.code.toInt() == 2 }
        // The tile's download button must show the GIF icon, checked through the drawable's
        // resource id via Robolectric's shadow.
        assertEquals(R.drawable.ic_gif_button, shadowOf(holder.downloadButton.circle.drawable).createdFromResId)
        // playingPosition is -1 before the drag and is expected to become the GIF's position only
        // after the list comes to rest.
        assertEquals(-1, main.getAdapter().playingPosition)
        dragList(feedList(main))
        waitUntil("the GIF to play") { main.getAdapter().playingPosition == position }
        // the player reports ready (the sample is a still, which no player here prepares): the GIF plays muted and looping
        waitUntil("the GIF's player") { holder.videoView != null }
        // onReadyToPlay is called by hand with the holder's own view, since nothing prepares the
        // still sample; the volume and repeat mode checked below are what it must set.
        holder.onReadyToPlay(holder.videoView!!)
        // The ExoPlayer inside exomedia's VideoView is read through the private field "player" by
        // reflection, so this line depends on that field's name in the library.
        val exo = VideoView::class.java.getDeclaredField("player").apply { isAccessible = true }.get(holder.videoView) as SimpleExoPlayer
        assertEquals(0f, exo.volume)
        assertEquals(Player.REPEAT_MODE_ONE, exo.repeatMode)
    }

    @Test
    fun categorySortSheetPicksImagesAndKeepsItsHeader() {
        val main = mainShell()
        openTile(main, 1)
        // Position 0 of a category list is the sort header, cast directly to SortHolder.
        val header = feedList(main).findViewHolderForAdapterPosition(0) as FeedAdapter.SortHolder
        header.sortLayout.performClick()
        // The sort sheet is the latest dialog shown; idle() lets its entries lay out before their
        // texts are read.
        val sheet = ShadowDialog.getLatestDialog()!!
        idle()
        val entries = listOf(R.string.sort_post_new, R.string.sort_post_best_of_month, R.string.sort_post_video,
            R.string.sort_post_image).map { main.getString(it) }
        // The assertion message prints every text in the sheet, so a missing entry shows what was
        // there instead.
        assertTrue(textsIn(sheet.window!!.decorView).toString(), textsIn(sheet.window!!.decorView).containsAll(entries))

        tapSheetItem(main.getString(R.string.sort_post_image))
        waitUntil("the images of the category") {
            // Rows with code 1 or 3 count as images here; the wait also needs the refresh to end
            // so that a half-loaded list is never checked.
            !main.getRefreshLayout().isRefreshing && posts(main).isNotEmpty() && posts(main).all { it.code.toInt() == 1 || it.code.toInt() == 3 }
        }
        // The first row still has code -2, so the image sort keeps the header row.
        assertEquals(-2, main.getAdapter().viewModel.videos[0].code.toInt())
        feedList(main).scrollToPosition(0)
        idle()
        // After scrolling back to the top, the rebuilt header must show the chosen sort's label.
        val shown = feedList(main).findViewHolderForAdapterPosition(0) as FeedAdapter.SortHolder
        assertEquals(main.getString(R.string.sort_post_image), shown.sortText.text.toString())
    }

    @Test
    fun categoryPagesComeNewestFirstAndPageTwoRepeatsNothing() {
        val main = mainShell()
        // 31 posts sent in (request 24, as the send screen sends it) land in the first category
        val run = System.currentTimeMillis()
        for (i in 0..30) {
            val dt = JSONObject().put("sc", 1).put("tp", 1).put("i", "http://127.0.0.1:1/p.png")
                .put("vn", "pages$run$i").put("c", "Page $run no $i")
            // Each send is awaited before the next, so the server gets them in order 0 to 30 and
            // number 30 is the newest.
            val job = main.getRequest(24, 0, dt.toString(), null, null, "0", null, false, true, null, false, true)
            waitUntil("post $i to be sent") { job.isCompleted }
        }
        openTile(main, 1)
        val firstPage = posts(main)
        // The first page must open with the last post sent, "no 30".
        assertEquals("Page $run no 30", firstPage[0].language)

        // Scrolling to the last row starts the next page load; the wait ends once the list grows.
        feedList(main).scrollToPosition(main.getAdapter().itemCount - 1)
        waitUntil("the second page") { posts(main).size > firstPage.size }
        val ids = posts(main).map { it.chapter }
        assertEquals(ids.distinct(), ids)
        // Together with the distinct check, chapter ids must run strictly downward across both
        // pages; "no 0", the oldest, only appears once page two is in.
        assertEquals(ids.sortedDescending(), ids)
        assertTrue(posts(main).any { it.language == "Page $run no 0" })
    }

    @Test
    fun bookmarkedListedAndDownloadedPostsShowInTheirTiles() {
        // Storage permissions are granted before the shell starts, for the download later in this
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = mainShell()
        waitUntil("the home feed") { posts(main).isNotEmpty() }
        // The first post card of the home feed is bookmarked, and the wait polls its data until
        // bookmarked is set.
        val (_, card) = holderOf(main, PostHolder::class.java) { true }
        val post = card.data
        card.bookmarkButton.performClick()
        waitUntil("the bookmark") { post.bookmarked }

        openTile(main, 84)
        val ids = posts(main).map { it.chapter }
        // Tile 84 must list the bookmarked post exactly once and no post twice; the message prints
        // all ids.
        assertEquals(ids.toString(), 1, ids.count { it == post.chapter })
        assertEquals(ids.distinct(), ids)

        // a video goes on the download list from its menu; there its menu's "Download" moves it to Downloaded
        openTile(main, 85)
        val video = posts(main).first { it.code.toInt() == 2 }
        // tapInMenu opens the video's more menu and then taps an entry by its view id in the
        // activity.
        fun tapInMenu(entry: Int) {
            holderOf(main, PostHolder::class.java) { it.chapter == video.chapter }.second.moreButton.performClick()
            idle()
            main.findViewById<View>(entry).performClick()
            idle()
        }
        // the tile shows the video alone, with its caption (after a direction mark)
        fun assertShowsTheVideo() {
            // Tiles 78 and 86 are each expected to show this video alone.
            assertEquals(listOf(video.chapter), posts(main).map { it.chapter })
            assertEquals("\u200F" + video.language, holderOf(main, PostHolder::class.java) { true }.second.captionView.text.toString())
        }
        // btnMoreDownload puts the video on the list that tile 78 shows.
        tapInMenu(R.id.btnMoreDownload)
        openTile(main, 78)
        assertShowsTheVideo()
        // The entry with id btnCopyShareUrl is the one this test taps to start the download; the
        // wait polls the first row's downloaded flag.
        tapInMenu(R.id.btnCopyShareUrl)
        waitUntil("the download") { posts(main)[0].downloaded }
        openTile(main, 86)
        assertShowsTheVideo()
        // Tile 78 is opened without waiting for posts, since after the download it is expected to
        // be empty.
        openTile(main, 78, waitForPosts = false)
        assertEquals(emptyList<ExtendedInfo>(), posts(main))
    }

    @Test
    fun linkCardShowsItsHostAndItsPictureOpensTheLink() {
        val main = mainShell()
        openTile(main, 1)
        val (_, card) = holderOf(main, FeedAdapter.LinkHolder::class.java) { it.code.toInt() == 5 }
        // The card's publisher value is parsed as a URI, and the host shown on the card must equal
        // its host.
        val link = android.net.Uri.parse(card.data.publisher!!)
        assertEquals(link.host, card.hostText.text.toString())
        card.thumbnailLayout.performClick()
        // A thumbnail tap must start an activity whose data is that same URI.
        assertEquals(link, shadowOf(main).nextStartedActivity!!.data)
    }

    @Test
    fun webVideoPostPlaysInTheWebPlayer() {
        val main = mainShell()
        openTile(main, 3)
        val (_, card) = holderOf(main, FeedAdapter.AparatHolder::class.java) { it.code.toInt() == 4 }
        // On a web-video card, the download button starts VideoWebActivity with the post as the
        // "AA" parcelable extra.
        card.downloadButton.performClick()
        val started = shadowOf(main).nextStartedActivity!!
        assertEquals(VideoWebActivity::class.java.name, started.component!!.className)
        val video = started.getParcelableExtra<ExtendedInfo>("AA")!!

        val controller = Robolectric.buildActivity(VideoWebActivity::class.java, started).setup()
        val web = controller.get()
        // The web activity asks for landscape; the configuration change below applies it as a
        // rotation would before the page is checked.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.requestedOrientation)
        val landscape = Configuration(web.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        controller.configurationChange(landscape)
        // The player page is loaded into the WebView as data with a base URL, and it must contain
        // the post's publisher value.
        waitUntil("the player page") { shadowOf(web.webView).lastLoadDataWithBaseURL?.data?.contains(video.publisher!!) == true }
    }

    @Test
    fun hashtagInACaptionOpensItsPageWhereAPostLinkOpensThatPost() {
        val main = mainShell()
        waitUntil("the home feed") { posts(main).isNotEmpty() }
        // The last post of the home feed is the one the second caption links to.
        val linked = posts(main).last()
        // two posts sent in (request 24) under a new tag, the second with a link to a feed post
        val tag = unique("tag")
        val link = "https://app.example/post/${linked.chapter}"
        // Both posts carry the new tag, so the tag page should list exactly these two; only the
        // second holds the link.
        val captions = listOf("A clip #$tag", "#$tag more at $link")
        for (caption in captions) {
            val dt = JSONObject().put("sc", 1).put("tp", 1).put("i", "http://127.0.0.1:1/p.png").put("vn", tag).put("c", caption)
            val job = main.getRequest(24, 0, dt.toString(), null, null, "0", null, false, true, null, false, true)
            waitUntil("the post to be sent") { job.isCompleted }
        }
        openTile(main, 1)
        // tapLink finds the caption's clickable span whose text is the tag and calls its onClick.
        tapLink(holderOf(main, PostHolder::class.java) { it.language == captions[1] }.second.captionView, "#$tag")
        val page = follow(main, PostPageActivity::class.java)
        assertEquals("#$tag", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        waitUntil("the tag's posts") { posts(page).isNotEmpty() && !page.getRefreshLayout().isRefreshing }
        // Tag pages list newest first, so the order is the reverse of sending: the second caption
        // comes first.
        assertEquals(captions.reversed(), posts(page).map { it.language })

        tapLink(holderOf(page, PostHolder::class.java) { it.language == captions[1] }.second.captionView, link)
        val view = shadowOf(page).nextStartedActivity!!
        assertEquals(link, view.dataString)
        // Android hands the link to the app whose screen claims it
        val handler = app.packageManager.queryIntentActivities(view, PackageManager.MATCH_DEFAULT_ONLY).single().activityInfo
        val single = Robolectric.buildActivity(PostPageActivity::class.java, Intent(view).setClassName(handler.packageName, handler.name)).setup().get()
        waitUntil("the linked post") { posts(single).isNotEmpty() && !single.getRefreshLayout().isRefreshing }
        // The page started from the link must show only the post whose chapter the link names.
        assertEquals(listOf(linked.chapter), posts(single).map { it.chapter })
    }

    @Test
    fun offlineStartShowsTheCachedFeedAndAPullKeepsItAndOffersRetry() {
        // A first online start fills the cache, and its chapter ids are compared after the
        // restart.
        val online = mainShell()
        waitUntil("the home feed") { posts(online).isNotEmpty() && !online.getRefreshLayout().isRefreshing }
        val cached = posts(online).map { it.chapter }
        online.finish()
        // The backend is made unreachable through its own request; the finally below turns it on
        // again even if an assertion fails.
        backendGet("/unreachable?on=1")
        try {
            reset() // the app starts afresh
            val main = mainShell()
            waitUntil("the cached feed") { posts(main).isNotEmpty() }
            // With no backend, the feed must show exactly the cached ids in the same order.
            assertEquals(cached, posts(main).map { it.chapter })
            pull(main)
            val retry = main.getString(R.string.retry)
            // A failed pull must end the spinner and show both the retry text and the
            // connection-failed message, while the cached rows stay as they were.
            waitUntil("the failed pull") { !main.getRefreshLayout().isRefreshing && retry in textsIn(main.window.decorView) }
            assertTrue(main.getString(R.string.connection_failed) in textsIn(main.window.decorView))
            assertEquals(cached, posts(main).map { it.chapter })
            tapText(main.window.decorView, retry)
            // A tap on retry must start a new refresh at once, seen as the spinner showing again.
            assertTrue(main.getRefreshLayout().isRefreshing)
        } finally {
            backendGet("/unreachable?on=0")
        }
    }
}
