/*
 * Creates the system notification manager on first request and caches it, and on Android O and
 * above registers a low-importance "Download" channel with vibration off. One shared helper is
 * created on demand, so every caller gets the same cached manager and builder array.
 */
package app.data.ads

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.collection.SparseArrayCompat
import androidx.core.app.NotificationCompat

import com.talribex.instaclip.R

class NotificationHelper {
    var notificationManager: NotificationManager? = null
    /**
     * Notification builders keyed by int, with room for 10 before the array grows.
     */
    val builders = SparseArrayCompat<NotificationCompat.Builder>(10)

    fun getNotificationManager(context: Context): NotificationManager {
        if (notificationManager == null) {
            notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name: CharSequence = context.getString(R.string.downloads)
                val mChannel =
                    NotificationChannel("Download", name, NotificationManager.IMPORTANCE_LOW)
                mChannel.enableVibration(false)
                notificationManager?.createNotificationChannel(mChannel)
            }
        }
        // The channel is registered only on the first call, because later calls find the manager
        // already cached.
        return notificationManager!!
    }


    companion object {
        @JvmField
        @Volatile
        var instance: NotificationHelper? = null

        /**
         * The unlocked read skips locking once an instance exists, and the second check inside the
         * lock stops two threads from each creating one.
         */
        fun getInstance(): NotificationHelper =
            instance ?: synchronized(this) {
                instance ?: NotificationHelper().also { instance = it }
            }
    }


}
