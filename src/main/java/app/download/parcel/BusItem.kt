package app.download.parcel

/** An event on the app's bus: the same tag-and-value pair the senders post. */
typealias BusItem = TaggedValue
