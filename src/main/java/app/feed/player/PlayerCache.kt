package app.feed.player

import android.content.Context
import com.devbrackets.android.exomedia.ExoMedia
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.talribex.instaclip.App
import java.io.File

/**
 * The one video cache of the feed's players: the external cache folder "media", read and filled
 * by every player through createDataSourceProvider. A folder takes one SimpleCache at a time, so
 * whoever empties the folder releases it first and drops the instance (the next player builds a
 * new one).
 */
class PlayerCache private constructor(context: Context) {

    @JvmField var cache: SimpleCache? = SimpleCache(
        File(context.externalCacheDir ?: context.cacheDir, "media"),
        LeastRecentlyUsedCacheEvictor(MAX_BYTES),
        ExoDatabaseProvider(context)
    )

    companion object {
        /** Older videos are evicted once the folder holds more than this. */
        const val MAX_BYTES = 200L * 1024 * 1024

        @JvmField var instance: PlayerCache? = null

        @JvmStatic
        @Synchronized
        fun get(context: Context): PlayerCache {
            val current = instance
            if (current != null && current.cache != null) {
                return current
            }
            val created = PlayerCache(context.applicationContext)
            instance = created
            return created
        }
    }
}

/**
 * Every video goes through the shared cache: spans are keyed by the video name the player is given,
 * so a fully watched video can be copied out of the cache instead of being downloaded again.
 */
fun createDataSourceProvider(): ExoMedia.DataSourceFactoryProvider =
    ExoMedia.DataSourceFactoryProvider { userAgent, listener ->
        val context = App.instance.applicationContext
        CacheDataSource.Factory()
            .setCache(PlayerCache.get(context).cache!!)
            .setUpstreamDataSourceFactory(DefaultDataSourceFactory(context, userAgent, listener))
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }
