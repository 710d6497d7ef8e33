package com.talribex.instaclip.ui.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.coroutine.BaseSimpleActivity
import app.coroutine.SettingLoader
import app.glide.ViewIds
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import kotlinx.coroutines.launch
import unnamed.SettingClickListener

/**
 * The settings screen: autoplay GIF, auto-download video, show in gallery and the default home
 * sort, all kept in prefs "Main", plus rows for rating, sharing, the changelog, About and the
 * invite score. SettingLoader fills the switches and attaches their listeners.
 */
class SettingActivity : BaseSimpleActivity() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val statusBarColor = if (App.instance.darkTheme) R.color.grey_900 else R.color.white
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = ContextCompat.getColor(this, statusBarColor)
        }
        setupToolbar(getString(R.string.setting), true)

        // The action codes are those of SettingClickListener.
        findCachedView(ViewIds.tvRate).setOnClickListener(SettingClickListener(0, this))
        findCachedView(ViewIds.tvShare).setOnClickListener(SettingClickListener(2, this))
        findCachedView(ViewIds.tvChangelog).setOnClickListener(SettingClickListener(3, this))
        findCachedView(ViewIds.llAutoPlayGif).setOnClickListener(SettingClickListener(4, this))
        findCachedView(ViewIds.llDownloadVideo).setOnClickListener(SettingClickListener(5, this))
        findCachedView(ViewIds.llShowGallery).setOnClickListener(SettingClickListener(6, this))
        findCachedView(ViewIds.tvAbout).setOnClickListener(SettingClickListener(7, this))
        findCachedView(ViewIds.tvInviteFriend).setOnClickListener(SettingClickListener(8, this))

        // The stored values are read off the main thread; the views are set on it.
        launch { SettingLoader(this@SettingActivity).load(this) }
    }

    /**
     * Finds a view by id once and keeps it for later lookups.
     */
    fun findCachedView(id: Int): View {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view!!
    }

    companion object SettingHelper {

        /**
         * Stores one switch of prefs "Main" by its key number: 1 show in gallery ("sg"), 4
         * autoplay GIF ("apg", also applied to App.autoPlayGif at once), 5 auto-download video
         * ("dvd"). Other numbers store nothing. The start-up reads them from there.
         */
        @JvmStatic
        fun applySetting(context: Context, value: Boolean, key: Int) {
            val name = when (key) {
                1 -> "sg"
                4 -> "apg"
                5 -> "dvd"
                else -> return
            }
            context.getSharedPreferences("Main", Context.MODE_PRIVATE).edit().putBoolean(name, value).apply()
            if (key == 4) App.instance.autoPlayGif = value
        }

        @JvmStatic
        fun updateSetting(activity: SettingActivity, value: Boolean, key: Int) {
            applySetting(activity, value, key)
        }

        /**
         * Stores the default home sort as "Start": 11 best, 10 new.
         */
        @JvmStatic
        fun setMode(activity: SettingActivity, mode: Int) {
            activity.getSharedPreferences("Main", Context.MODE_PRIVATE).edit().putInt("Start", mode).apply()
        }
    }
}
