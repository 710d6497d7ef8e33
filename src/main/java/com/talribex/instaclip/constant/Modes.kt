package com.talribex.instaclip.constant

/**
 * Feed modes that MainActivity.openNavItem treats specially: the default mode, the one that is
 * put in its place, the following feed and the hidden feed. Nothing in the app assigns them, so
 * each stays null (no such mode) and the checks on them do not match.
 */
object Modes {
    @JvmField
    var defaultMode: Byte? = null

    @JvmField
    var fallbackMode: Byte? = null

    @JvmField
    var followingMode: Byte? = null

    @JvmField
    var hiddenMode: Byte? = null
}
