package app.config

/**
 * Feed modes that BasePostActivity treats specially. cachedMode is the mode whose pages are also
 * kept in the local post cache (the plain feed, mode 0): offline, its later pages are served from
 * local items instead of a request.
 */
object FeedModes {
    @JvmField
    val cachedMode: Byte? = 0
}
