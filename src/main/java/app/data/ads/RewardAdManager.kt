/*
 * Keeps process-wide ad readiness and settings flags, and restores three "seen" flags from
 * encrypted minute counts in the "A9" preferences. preInit runs the checks for "AC", then "AE"
 * (unless skipVast), then "AD", passing each check's CipherHelper to the next so that later checks
 * can reuse it. Each check sets its flag only when a stored value decrypts, and any failure leaves
 * the flag as it was.
 */
package app.data.ads

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.util.CipherHelper
import java.util.Calendar
import kotlinx.coroutines.delay

object RewardAdManager {

    var interstitialAdSeen = false
    var lastInitMinute = 0

    var vastAdSeen = false
    var videoAdSeen = false

    var interstitialReady = true
    var videoReady = true
    var vastReady = true
    var rewardReady = true
    @JvmField var bannerReady = true
    @JvmField var nativeReady = true

    var flagJ = false
    @JvmField var flagL = 1.toByte()
    @JvmField var cooldownA = 0.toByte()
    @JvmField var cooldownB = 0.toByte()

    /** Set while the server date falls in a window without banners (see ServerClock). */
    @JvmField var dateRestricted = false

    // Feed ad settings: whether feed ads show, and in limited mode how many may show.
    var feedAdsEnabled = true
    var limitedAds = false
    var preferBanner = false
    var videoAdsEnabled = true
    var shownCount = 0
    var maxCount = 0
    var failCount = 0

    fun isBannerReady(): Boolean = bannerReady && !dateRestricted

    /**
     * Suspends about 25 ms for each stored key that is present, since every check delays before it
     * decrypts.
     */
    suspend fun preInit(
        context: Context,
        skipVast: Boolean
    ) {
        val prefs = context.getSharedPreferences("A9", Context.MODE_PRIVATE)
        var cipherHelper = checkInterstitialAdSeen(context, prefs, null)

        // The vast flag is reset after the interstitial check, so it ends true with skipVast and
        // otherwise only if the "AE" check sets it. The interstitial and video flags keep their
        // earlier values when nothing decrypts.
        vastAdSeen = false
        cooldownB = 0.toByte()
        cooldownA = 0.toByte()
        lastInitMinute = 0

        if (skipVast) {
            vastAdSeen = true
        } else {
            cipherHelper = checkVastAdSeen(context, prefs, cipherHelper)
        }
        checkVideoAdSeen(context, prefs, cipherHelper)
    }

    suspend fun checkVastAdSeen(
        context: Context,
        preferences: SharedPreferences,
        helper: CipherHelper?
    ): CipherHelper? {
        // Below KitKat the vast ad counts as seen without reading preferences.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            vastAdSeen = true
            return helper
        }
        try {
            val encString = preferences.getString("AE", null)
            encString ?: return helper

            val timeElapsed =
                ((Calendar.getInstance().timeInMillis / 60000).toInt())
            val cipherHelper = helper ?: CipherHelper(context)
            delay(25L)
            val decryptedTime = cipherHelper.decrypt(encString, "ART_PREFIX")
            decryptedTime?.run {
                val elapsedMinutes = timeElapsed - decryptedTime.toInt()
                // True only when the stored minute is 1 to 1439 minutes ahead. Stored 1000 with
                // now 900 gives -100 and true, while now 1000 gives 0 and false.
                vastAdSeen = !(elapsedMinutes >= 0 || elapsedMinutes <= -1440)
            }
            return cipherHelper
        } catch (ex: Throwable) {
            return helper
        }
    }

    suspend fun checkVideoAdSeen(
        context: Context,
        prefs: SharedPreferences,
        helper: CipherHelper?
    ): CipherHelper? {
        try {
            val encString = prefs.getString("AD", null)
            encString ?: return helper

            val cipherHelper = helper ?: CipherHelper(context)
            val currentTime = (Calendar.getInstance().timeInMillis / 60000).toInt()
            delay(25L)
            val decryptedTime = cipherHelper.decrypt(encString, "DALVIK_PREFIX")
            decryptedTime?.run {
                val delta = currentTime - decryptedTime.toInt()
                // This is the same 1 to 1439 minute window as the vast check.
                videoAdSeen = !(delta >= 0 || -delta >= 1440)
            }
            return cipherHelper
        } catch (ex: Throwable) {
            return helper
        }
    }


    suspend fun checkInterstitialAdSeen(
        context: Context,
        preferences: SharedPreferences,
        helper: CipherHelper?
    ): CipherHelper? {
        try {
            val encString = preferences.getString("AC", null)
            // Unlike the other checks, this one ignores the helper passed in and returns null when
            // "AC" is absent or anything throws.
            if (encString == null) return null
            val currentTime = (Calendar.getInstance().timeInMillis / 60000).toInt()
            val cipherHelper = CipherHelper(context)
            delay(25L)
            val decryptedTime = cipherHelper.decrypt(encString, "DALVIK_PREFIX")
            decryptedTime?.run {
                val delta = currentTime - decryptedTime.toInt()
                // The window here is 1 to 239 minutes ahead. Stored 500 with now 300 gives -200
                // and true, while now 250 gives -250 and false.
                interstitialAdSeen = !(delta >= 0 || -delta >= 240)
            }
            return cipherHelper
        } catch (ex: Throwable) {
            return null
        }
    }
}
