/*
 * Hides the schedule holder's doseLayout when the app is already exempt from battery
 * optimizations, or when the device runs below API 23.
 */
package app.feed.adapter

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.view.View

internal class BatteryTipHider(private val holder: ToolsAdapter.ScheduleViewHolder) : Runnable {

    override fun run() {
        val app = holder.doseLayout.context.applicationContext
        val pm = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        val packageName = app.packageName
        // isIgnoringBatteryOptimizations exists only from API 23, so the SDK check short-circuits
        // before it is called on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || pm.isIgnoringBatteryOptimizations(packageName)) {
            holder.doseLayout.visibility = View.GONE
        }
    }
}
