package app.data.ads

/**
 * Process-wide cache of the device's Android id, filled on first use by
 * BaseSimpleActivity.getAndroidId.
 */
object DeviceIdCache {
    @JvmField
    var value: String? = null
}
