package app.util

import android.content.ContentResolver
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

/**
 * Utilities to get device information.
 */
object DeviceUtils {
    /**
     * Get Android ID from this device.
     *
     * @return The Android Id, or null if it is empty or cannot be read.
     */
    fun getDeviceId(resolver: ContentResolver): String? = androidId(resolver)

    fun androidId(resolver: ContentResolver): String? {
        return try {
            val tmp = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
            // An empty ID is mapped to null, like a read failure, so callers check only for null.
            if (TextUtils.isEmpty(tmp)) null else tmp
        }
        catch (e: Exception) {
            null
        }
    }

    /**
     * Computes a numeric checksum of the device name and manufacturer, weighting every byte
     * by its position and the SDK level.
     *
     * @return The checksum as a decimal string.
     */
    @JvmStatic
    fun deviceFingerprint(): String {
        val bstr = (Build.DEVICE + Build.MANUFACTURER).toByteArray()
        var lng = 0
        for (x in bstr.indices) {
            // Bytes count as unsigned. At SDK 30, a first byte 'a' (97) adds 97 × 31 = 3007. The
            // Int sum wraps on overflow.
            lng += (bstr[x].toInt() and 0xFF) * (Build.VERSION.SDK_INT + x + 1)
        }
        return lng.toString()
    }
}
