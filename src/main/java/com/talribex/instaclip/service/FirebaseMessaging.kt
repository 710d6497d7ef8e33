/*
 * Handles Firebase Cloud Messaging pushes and token changes for the app. An incoming push has its
 * "result" object parsed: type 0 stores one chat message and type 4 stores a batch of notification
 * records in ChatDatabase, and each also clears a preference flag. The stored kind is then turned
 * into an action string ("AA", "AB" or "AC"). That string becomes a local broadcast while the app
 * is in the foreground, or the group of a system notification while it is in the background. A new
 * token is uploaded through ApiCall under the tag "fi", and the reply comes back to onResult,
 * which saves the returned id.
 */
package com.talribex.instaclip.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import app.data.ads.ApiCall
import app.data.ads.ConfigStore
import app.data.ads.JsonMappers
import app.data.ads.ResponseJsonUtils
import app.chatdb.ChatDatabase
import app.download.parcel.AdSlot
import app.download.parcel.ItemEntry
import app.download.parcel.JsonRecord
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity
import app.util.AppUtils
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.orhanobut.hawk.Hawk
import com.google.firebase.messaging.FirebaseMessagingService
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementing ApiCall.ResultListener lets the ApiCall built in onNewToken deliver its reply to
 * onResult on this same service.
 */
class FirebaseMessaging : FirebaseMessagingService(), ApiCall.ResultListener {
    override fun onDestroy() {
        // "fi" is the tag that onNewToken sends with, so a token upload still in flight is
        // cancelled along with the service.
        App.instance.cancelCallsByTag("fi")
        super.onDestroy()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        var str: String
        // The data payload leaves out the reserved keys; RemoteMessage builds it once and caches
        // it, so later reads skip the rebuild.
        val data = remoteMessage.data.toString()

        // Any failure here ends the method silently through the catch below, with no notification
        // or broadcast: a missing key, a wrong value type or an error thrown while saving.
        try {
            val result = org.json.JSONObject(data).getJSONObject("result")
            // Only types 0 and 4 are handled, and every other type returns at once.
            val pushType = result.getInt("type")
            var list: List<JsonRecord>? = null
            var notifyText: String? = null
            when (pushType) {
                0 -> {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each creating a ConfigStore; the same pattern appears in onNewToken and
                    // onResult.
                    if (ConfigStore.instance == null) {
                        synchronized(ConfigStore::class.java) {
                            if (ConfigStore.instance == null) {
                                ConfigStore.instance = ConfigStore(applicationContext)
                            }
                        }
                    }
                    val configStore = ConfigStore.instance
                    val database = ChatDatabase.getInstance(applicationContext)
                    val msgEntry: ItemEntry
                    // When the "isPC" key is present, the entry is built directly from id, uid,
                    // cid, the sanitized text and date, with 0 and null for the other two
                    // arguments. Otherwise parseComment maps the object using the session user id.
                    if (result.has("isPC")) {
                        msgEntry = ItemEntry(
                            result.getInt("id"),
                            result.getInt("uid"),
                            result.getInt("cid"),
                            0,
                            AppUtils.sanitize(result.getString("text")),
                            result.getInt("date"),
                            null
                        )
                    } else {
                        msgEntry = JsonMappers.parseComment(
                            result,
                            configStore!!.session.userId
                        )
                    }

                    val messages = arrayListOf<ItemEntry>()
                    messages.add(msgEntry)
                    val msgResult = database.insertMessages(messages, true, true, true)
                    // Processing continues when the flag is true or at least one item came back.
                    // For example, a false flag with one item continues and takes the "AA" path
                    // below.
                    if (!msgResult.flag && msgResult.items.size <= 0) {
                        return
                    }
                    // All edits for this push go through one editor and are applied once. "AH" is
                    // cleared only on the flag-true path.
                    val prefs = getSharedPreferences("A1", 0).edit()
                    prefs.putBoolean("AG", false)
                    App.instance.hasSeenIntro = true
                    if (!msgResult.flag) {
                        str = "AA"
                        prefs.apply()
                    } else {
                        str = "AB"
                        prefs.putBoolean("AH", false)
                        prefs.apply()
                    }
                }
                4 -> {
                    // Each element of "ext" is parsed in order, and the list is kept so that the
                    // background path can choose its text from the records.
                    val jsonArray = result.getJSONArray("ext")
                    val notifications = arrayListOf<JsonRecord>()

                    for (i in 0 until jsonArray.length()) {
                        notifications.add(
                            JsonMappers.parseNotification(jsonArray.getJSONObject(i), true)
                        )
                    }
                    list = notifications
                    // If the batch insert reports false, the push ends without a notification or
                    // broadcast.
                    if (!ChatDatabase.getInstance(applicationContext)
                            .insertNotifications(notifications)
                    ) {
                        return
                    }
                    val notifyPrefs = getSharedPreferences("A1", 0).edit()
                    notifyPrefs.putBoolean("AM", false)
                    App.instance.hasSeenIntro = true
                    notifyPrefs.apply()
                    str = "AC"
                }
                else -> {
                    return
                }
            }

            // In the foreground, receivers get a broadcast whose action is str; only the
            // background path builds a notification.
            if (App.instance.appInBackground) {
                val intent = Intent(applicationContext, MainActivity::class.java)
                intent.putExtra("AA", true)
                var pusher: String? = null
                // Only the "AC" path comes from type 4, and that branch always sets list, so list
                // is non-null here.
                if (str == "AC") {
                    // Bits of the stored value turn single notification kinds off
                    val enabledNotifications = getSharedPreferences("A13", 0).getInt("AA", 0)
                    val i = list!!.iterator()
                    while (i.hasNext()) {
                        val jsonRecord = i.next()
                        // Bits of the stored value mute kinds: 4 for types 0 and 1, 2 for the
                        // isEnabled case of types 2 and 3, 1 for their other case, and 8 for type
                        // 4. With the value 6, a type 0 record is skipped, while a type 2 record
                        // whose isEnabled is false yields the comment text.
                        when (jsonRecord.type.toInt()) {
                            0, 1 -> {
                                if ((enabledNotifications and 4) == 0) {
                                    notifyText = getString(R.string.new_like)
                                    pusher = getString(R.string.new_like_desc)
                                }
                            }
                            2, 3 -> if (ResponseJsonUtils.isEnabled(jsonRecord)) {
                                if ((enabledNotifications and 2) == 0) {
                                    notifyText = getString(R.string.new_comment_reply)
                                    pusher = getString(R.string.new_reply_desc)
                                }
                            } else if ((enabledNotifications and 1) == 0) {
                                notifyText = getString(R.string.new_comment)
                                pusher = getString(R.string.new_comment_desc)
                            }
                            4 -> if ((enabledNotifications and 8) == 0) {
                                notifyText = getString(R.string.new_post_confirmed)
                                pusher = getString(R.string.new_post_confirmed_desc)
                            }
                        }
                        // The first record that produces text decides the notification, and the
                        // remaining records are not looked at.
                        if (notifyText != null) {
                            break
                        }
                    }
                } else if (getSharedPreferences("A13", 0).getBoolean("AB", true)) {
                    intent.putExtra("AB", true)
                    notifyText = getString(R.string.new_message)
                    pusher = getString(R.string.new_message_desc)
                } else {
                    return
                }
                // If every record was muted or had an unlisted type, nothing is posted.
                if (notifyText != null && pusher != null) {
                    showNotification(notifyText, pusher, str, intent)
                }
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(str))
            }
        } catch (e: Exception) {
            /* ignored */
        }
    }

    override fun onNewToken(str: String) {
        // The token is only sent for a logged-in user.
        if (!App.instance.loggedIn) {
            return
        }
        // The new token is passed as the fourth constructor argument, and this service is the
        // result listener.
        var apiCall = ApiCall(this, 7, 0, str, null, null, null, null, false, true, null)
        if (ConfigStore.instance == null) {
            synchronized(ConfigStore::class.java) {
                if (ConfigStore.instance == null) {
                    ConfigStore.instance = ConfigStore(applicationContext)
                }
            }
        }
        apiCall.send("fi", ConfigStore.instance, 0.toShort())
    }

    fun showNotification(str: String, str2: String, type: String, intent: Intent) {
        val context = applicationContext
        // Assigning flags replaces any flags the caller set, while the extras put on the intent
        // are kept.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // An empty description means nothing is posted at all.
        if (!TextUtils.isEmpty(str2)) {
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent, so
            // tapping runs with the latest extras.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            val builder = NotificationCompat.Builder(context, "Messages")
            if (!TextUtils.isEmpty(null)) {
                throw NullPointerException()
            }
            val style = NotificationCompat.InboxStyle()
            style.addLine(str2)
            builder.setTicker(str)
            builder.setWhen(0L)
            builder.setAutoCancel(true)
            builder.setContentTitle(str)
            builder.setContentIntent(pendingIntent)
            builder.setStyle(style)
            // The group is the action string, so message and activity alerts fall into separate
            // groups.
            builder.setGroup(type)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification_default))
            builder.setSmallIcon(R.drawable.ic_notification_small)
            builder.setContentText(str2)
            val notification = builder.build()
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The "Messages" channel must exist on API 26+ for the builder's channel id to work.
            // Creating it again does not change an existing channel's importance.
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        "Messages",
                        context.getString(R.string.messages),
                        NotificationManager.IMPORTANCE_LOW
                    )
                )
            }
            // A notification that is still shown is left as it is
            if (Build.VERSION.SDK_INT >= 23) {
                // Below API 23 this check is skipped, and notify replaces whatever is shown under
                // id 100.
                for (activeNotification in notificationManager.activeNotifications) {
                    if (activeNotification.id == 100) {
                        return
                    }
                }
            }
            // Every alert uses the fixed id 100, so at most one is shown at a time.
            notificationManager.notify(100, notification)
        }
    }

    override fun onResult(response: AdSlot) {
        // A reply that is not active is ignored.
        if (!response.active) {
            return
        }
        try {
            // The title holds JSON text. Only when its "error" field is false is the placement
            // stored, and a parse failure is swallowed.
            if (!JSONObject(response.title).getBoolean("error")) {
                if (ConfigStore.instance == null) {
                    synchronized(ConfigStore::class.java) {
                        if (ConfigStore.instance == null) {
                            ConfigStore.instance = ConfigStore(applicationContext)
                        }
                    }
                }
                val configStore = ConfigStore.instance!!
                val firebaseId = response.config.placement
                // The id is written to Hawk under "l_fid" for persistence and also to the
                // in-memory session.
                Hawk.put("l_fid", firebaseId)
                configStore.session.firebaseId = firebaseId
            }
        } catch (e: JSONException) {
            /* ignored */
        }
    }

}
