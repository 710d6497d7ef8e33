/*
 * Reads four stored settings from the "Main" preferences on the IO dispatcher. It then pushes them
 * into three switches and the sort button before attaching any listener, so applying the stored
 * values does not trigger the save listeners.
 */
package app.coroutine

import android.content.Context
import androidx.appcompat.widget.SwitchCompat
import app.glide.ViewIds
import com.talribex.instaclip.ui.activity.SettingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import lib.kingja.switchbutton.SwitchMultiButton
import unnamed.SettingCheckedListener

/**
 * Reads the stored settings (checkbox + switch-multi-button states) on the IO dispatcher,
 * then applies them to the settings views and attaches their listeners.
 */
class SettingLoader(private val activity: SettingActivity) {

    suspend fun load(scope: CoroutineScope) {
        // The async block is awaited at once. The view calls below run on the caller's dispatcher,
        // which must therefore be the main thread.
        val values = scope.async(Dispatchers.IO) {
            // List order is fixed and read by index below: 0 apg, 1 whether Start is 11, 2 dvd, 3
            // sg.
            ArrayList<Boolean>().apply {
                val preferences = activity.getSharedPreferences("Main", Context.MODE_PRIVATE)
                add(preferences.getBoolean("apg", false))
                // Only the value 11 counts as true, and a missing key defaults to 11. true selects
                // sort tab 0, anything else tab 1.
                add(preferences.getInt("Start", 11) == 11)
                add(preferences.getBoolean("dvd", false))
                add(preferences.getBoolean("sg", true))
            }
        }.await()

        activity.findViewById<SwitchCompat>(ViewIds.cbAutoPlayGif).setChecked(values[0])
        activity.findViewById<SwitchMultiButton>(ViewIds.sbSettingSort)
            .setSelectedTab(if (values[1]) 0 else 1)

        activity.findViewById<SwitchCompat>(ViewIds.cbDownloadVideo).setChecked(values[2])
        activity.findViewById<SwitchCompat>(ViewIds.cbShowGallery).setChecked(values[3])

        // The listener ids do not follow the list order: download video is 0, auto-play gif 1,
        // show gallery 2.
        activity.findViewById<SwitchCompat>(ViewIds.cbDownloadVideo)
            .setOnCheckedChangeListener(SettingCheckedListener(0, activity))
        activity.findViewById<SwitchCompat>(ViewIds.cbAutoPlayGif)
            .setOnCheckedChangeListener(SettingCheckedListener(1, activity))
        activity.findViewById<SwitchCompat>(ViewIds.cbShowGallery)
            .setOnCheckedChangeListener(SettingCheckedListener(2, activity))

        activity.findViewById<SwitchMultiButton>(ViewIds.sbSettingSort)
            .setOnSwitchListener(SwitchButtonListener(activity))
    }
}
