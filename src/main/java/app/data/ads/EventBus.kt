package app.data.ads

import app.download.parcel.TaggedValue
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class EventBus {

    val events = Channel<Any>(1)

    fun send(event: TaggedValue) {
        // Launching lets send() return at once even while the one-slot channel is full.
        GlobalScope.launch(u.a.l0.a()) {
            events.send(event)
        }
    }

    companion object {
        var subscription: u.a.z1.u_2<out Any>? = null
        val instance = EventBus()
    }

}
