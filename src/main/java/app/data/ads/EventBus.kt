/*
 * Posts tagged values onto a broadcast channel from a coroutine on the main dispatcher, and the
 * companion shares one instance under two names.
 */
package app.data.ads

import app.download.parcel.TaggedValue
import app.download.parcel.BusItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

class EventBus {

    val channel = BroadcastChannel<Any>(1)

    /** The name the category list and the search box send under. */
    fun post(event: TaggedValue) = send(event)

    fun send(event: TaggedValue) {
        // Send returns at once, and the event reaches the channel later on the main thread, after
        // any code that runs right after the send call.
        GlobalScope.launch(Dispatchers.Main) {
            channel.send(event)
        }
    }

    companion object {
        var sharedFlow: ReceiveChannel<BusItem>? = null
        @JvmField val events = EventBus()
        @JvmField val bus = events
    }

}
