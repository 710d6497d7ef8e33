package app.coroutine

import androidx.recyclerview.widget.RecyclerView
import app.download.parcel.TaggedValue
import app.feed.adapter.SearchAdapter
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search (width 21) from the search overlay MainActivity opens for a query, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class NetSearchTest {
    @Before fun setUp() = reset()

    @Test
    fun searchListsTheMatchingUserPageAndHashtag() {
        val main = mainShell()
        // bus item 16 is how the app opens the search overlay with a query ("sk")
        main.onBusItem(TaggedValue(16, "nature"))
        waitUntil("the overlay") { main.supportFragmentManager.findFragmentByTag("A9")?.view != null }
        val list = main.supportFragmentManager.findFragmentByTag("A9")!!.requireView().findViewById<RecyclerView>(R.id.search_feed)
        val adapter = list.adapter as SearchAdapter
        // the answer is an array of {address, type, id?}: 0 page, 2 user, 3 hashtag
        waitUntil("the results") { adapter.items.any { it.label == "nature" && it.start == 3 } }
        assertTrue(adapter.items.any { it.label == "Nature Shots" && it.start == 0 && it.end > 0 })
    }
}
