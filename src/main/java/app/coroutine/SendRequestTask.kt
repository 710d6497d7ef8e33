/*
 * Sends an API request built from an AdConfig on the IO dispatcher and routes the reply. Ordinary
 * replies go to the activity's onResult. Replies that are active and whose config width is 3 are
 * instead parsed here as chat and message operations, which write to the local database and shared
 * preferences and notify the activity's ad helper when one exists. The job id is also the network
 * call tag, so any failure while awaiting cancels the calls sent under that tag.
 */
package app.coroutine

import android.content.ContentValues
import app.data.ads.ApiCall
import app.data.ads.JsonMappers
import app.data.ads.UsageCounter
import app.download.parcel.AdConfig
import app.download.parcel.AdSlot
import app.download.parcel.ItemEntry
import app.download.parcel.JsonRecord
import app.download.parcel.ParcelableItem
import app.util.AppUtils
import app.util.IntParser
import app.util.StringFormatter
import com.talribex.instaclip.App
import com.talribex.instaclip.ui.activity.MessageActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject

class SendRequestTask(
    private val baseSimpleActivity: BaseSimpleActivity,
    private val isTas: Boolean,
    private val request: AdConfig,
    private val jSendQuery: Boolean,
) {
    suspend fun CoroutineScope.execute() {
        // Inside this member extension, this is the CoroutineScope receiver, so a non-tas id is
        // unique per scope instance, for example "post" followed by the scope's identity hash.
        val jobId = if (isTas) {
            StringFormatter.builder("tas")
                .append(baseSimpleActivity.instanceId)
                .toString()
        } else {
            "post" + System.identityHashCode(this)
        }
        val deferredResponse = async(Dispatchers.IO) {
            sendRequest(jobId)
        }
        // A null result means sendRequest already handled the reply itself. Exceptions thrown
        // inside processResponse, such as a missing JSON key, come out of await and end in the
        // catch.
        try {
            val result = deferredResponse.await()
            if (result != null) {
                baseSimpleActivity.onResult(result)
            }
        } catch (e: Throwable) {
            App.instance.cancelCallsByTag(jobId)
        }
    }

    /**
     * The session manager is passed only when jSendQuery is set, and the usage window count for
     * key 7 is always sent along.
     */
    private fun sendRequest(tag: String): AdSlot? {
        val call = ApiCall(request)
        val sendSync = call.sendSync(
            tag,
            if (jSendQuery) baseSimpleActivity.getSessionManager() else null,
            UsageCounter.getWindowCount(baseSimpleActivity.applicationContext, 7)
        )
        // Responses of kind 3 are handled here and not passed on to the activity
        return if (sendSync.active && sendSync.config.width == 3) {
            // The config fields are mapped in this order: height to respCode, placement to chatId,
            // unitId to cid, format to isLowQuality, label to isAdsEnabled and rewarded to
            // questionId. The raw title is the JSON body.
            processResponse(
                sendSync.title,
                sendSync.config.height,
                sendSync.config.placement,
                sendSync.config.unitId,
                sendSync.config.format,
                sendSync.config.label,
                sendSync.config.rewarded
            )
            null
        } else {
            sendSync
        }
    }

    // respCode: 0 loads messages, 1 stores one message, 2 loads chats, 3 updates a chat's state, 4 deletes a chat
    private fun processResponse(
        str: String,
        respCode: Int,
        chatId: String?,
        cid: String?,
        isLowQuality: String?,
        isAdsEnabled: String?,
        questionId: Boolean,
    ) {
        // The helper may be null, so every listener call below is guarded and the database work
        // still runs without it.
        val adListener = baseSimpleActivity.getAdHelper()
        var jSONObject: JSONObject? = null
        // A body that does not parse as JSON makes the method return without touching storage or
        // calling any listener.
        try {
            jSONObject = JSONObject(str)
        } catch (e: Exception) {
        }
        if (jSONObject == null) {
            return
        }
        // Both keys are required; getBoolean and getString throw when either is missing.
        val z = jSONObject.getBoolean("error")
        val sanitize = AppUtils.sanitize(jSONObject.getString("error_msg"))
        // The type of the hosting activity decides which preference flags are changed and how
        // inserted messages are flagged.
        val z2 = baseSimpleActivity is MessageActivity
        // The nested checks try codes 4, 3, 2 and 1 in turn. Code 0 falls through to the shared
        // message-loading path further down, and any other code returns at once.
        if (respCode != 0) {
            if (respCode != 1) {
                if (respCode != 2) {
                    if (respCode != 3) {
                        if (respCode != 4) {
                            return
                        }
                        // For code 4, the chat row and all of its message rows are deleted only on
                        // success and only when a chat id was given.
                        if (!z && chatId != null) {
                            val writableDatabase = baseSimpleActivity.getAppSettings()
                                .getWritableDatabase()
                            writableDatabase.delete(
                                "chat",
                                "c=?",
                                arrayOf(chatId)
                            )
                            writableDatabase.delete(
                                "message",
                                "c=?",
                                arrayOf(chatId)
                            )
                        }
                        // The listener hears about code 4 only when chatId parses as an integer,
                        // whether or not the deletion succeeded.
                        val intOrNull = IntParser.parseIntOrNull(chatId)
                        if (intOrNull != null && adListener != null) {
                            adListener.onErrorReceived(z, intOrNull, sanitize)
                            return
                        }
                        return
                    }
                    // For code 3, these defaults of chat -1 and state false are what the listener
                    // receives on error or when chatId is not numeric.
                    var i = -1
                    var i2 = 0
                    val intOrNull2 = if (!z) {
                        IntParser.parseIntOrNull(chatId)
                    } else {
                        null
                    }
                    // A result of 1 stores cs = 1, and anything else stores 0. For example, result
                    // 1 for chat 42 gives onActionComplete(false, true, message, 42).
                    if (intOrNull2 != null) {
                        val i3 = jSONObject.getInt("result") == 1
                        val contentValues = ContentValues()
                        contentValues.put("cs", if (i3) 1 else 0)
                        baseSimpleActivity.getAppSettings()
                            .getWritableDatabase().update(
                                "chat",
                                contentValues,
                                "c=$intOrNull2",
                                null
                            )
                        i = intOrNull2
                        i2 = if (i3) 1 else 0
                    }
                    if (adListener != null) {
                        adListener.onActionComplete(z, i2 != 0, sanitize, i)
                        return
                    }
                    return
                } else if (z) {
                    return
                } else {
                    // When isAdsEnabled is "-1", each item is flagged and gets seed 0; otherwise
                    // each item gets a fresh random seed.
                    val equals = "-1" == isAdsEnabled
                    val jSONArray = jSONObject.getJSONArray("result")
                    val arrayList = ArrayList<ParcelableItem>()
                    for (index in 0 until jSONArray.length()) {
                        val jSONObject2 = jSONArray.getJSONObject(index)
                        arrayList.add(
                            ParcelableItem(
                                jSONObject2.getInt("cid"),
                                jSONObject2.getInt("uid"),
                                AppUtils.sanitize(jSONObject2.getString("avatar")),
                                jSONObject2.getString("username"),
                                jSONObject2.getInt("ban") == 1,
                                equals,
                                if (equals) 0 else AppUtils.randomSeed()
                            )
                        )
                    }
                    // AH is always set. AC and AB are set only outside MessageActivity, and AB
                    // only when error_msg is numeric. One apply commits all of them.
                    val edit = baseSimpleActivity.getSharedPreferences(
                        "A1",
                        0
                    ).edit()
                    edit.putBoolean("AH", true)
                    baseSimpleActivity.getAppSettings().insertChats(arrayList)
                    if (!z2) {
                        edit.putBoolean("AC", true)
                        val intOrNull3 = IntParser.parseIntOrNull(sanitize)
                        if (intOrNull3 != null) {
                            edit.putInt("AB", intOrNull3)
                        }
                        if (adListener != null) {
                            adListener.onLoadingChanged(equals)
                        }
                    }
                    edit.apply()
                    return
                }
            } else {
                // For code 1, an error leaves itemEntry null, and the listener receives that null
                // along with the message.
                val itemEntry: ItemEntry?
                if (z) {
                    itemEntry = null
                } else {
                    itemEntry = JsonMappers.parseComment(
                        jSONObject.getJSONObject("result"),
                        baseSimpleActivity.getSessionManager().session.id
                    )
                    // The chat row is matched on t = cid, so nothing is updated when cid is null,
                    // but the daily count for key 5 is still incremented.
                    if (chatId == null) {
                        // A new chat: store the id the server gave it
                        val writableDatabase = baseSimpleActivity.getAppSettings().getWritableDatabase()
                        val contentValues = ContentValues()
                        contentValues.put("c", itemEntry.level)
                        if (cid != null) {
                            writableDatabase.update("chat", contentValues, "t=?", arrayOf(cid))
                        }
                        UsageCounter.incrementDailyCount(baseSimpleActivity, 5)
                    } else {
                        UsageCounter.incrementWindowCount(baseSimpleActivity, 6)
                    }
                    val entries = ArrayList<ItemEntry>()
                    entries.add(itemEntry)
                    baseSimpleActivity.getAppSettings().insertMessages(entries, false, true, false)
                }
                adListener?.onMessageSent(z, itemEntry, sanitize)
                return
            }
        }
        // z3 is false only inside MessageActivity when isLowQuality is anything other than "0".
        val z3 = !z2 || "0" == isLowQuality
        val equals2 = "1" == isLowQuality
        val equals3 = "-1" == isAdsEnabled
        if (z) {
            // When the server reports an error and isLowQuality is "1", the chat flag is set to
            // the negated label value; chat "42" with label "15" gives setChatFlag(42, -15).
            if (equals2) {
                val intOrNull4 = IntParser.parseIntOrNull(isAdsEnabled)
                val intOrNull5 = IntParser.parseIntOrNull(chatId)
                if (intOrNull4 != null && intOrNull5 != null) {
                    baseSimpleActivity.getAppSettings().setChatFlag(intOrNull5, intOrNull4 * -1)
                }
            }
            adListener?.onCommentsLoaded(true, null, null, z3, equals2, equals3, false)
            return
        }
        val sharedPreferences = baseSimpleActivity.getSharedPreferences(
            "A1",
            0
        )
        val arrayList2 = ArrayList<JsonRecord>()
        val arrayList3 = ArrayList<ItemEntry>()
        // Notifications are read only when isLowQuality is non-null, and the same condition sets
        // AN at the end.
        val z4 = isLowQuality != null
        if (z4 && jSONObject.has("n_result")) {
            // Parsing stops at the first entry that fails
            try {
                val jSONArray2 = jSONObject.getJSONArray("n_result")
                for (index in 0 until jSONArray2.length()) {
                    arrayList2.add(JsonMappers.parseNotification(jSONArray2.getJSONObject(index), false))
                }
            } catch (e5: Exception) {
            }
        }
        val queryGenerator = baseSimpleActivity.getSessionManager().session.id
        // If a comment fails to parse, the comments parsed before it are kept and the rest are
        // dropped.
        try {
            val jSONArray3 = jSONObject.getJSONArray("result")
            for (index in 0 until jSONArray3.length()) {
                arrayList3.add(
                    JsonMappers.parseComment(
                        jSONArray3.getJSONObject(index),
                        queryGenerator
                    )
                )
            }
        } catch (e6: Exception) {
        }
        if (arrayList3.size > 0) {
            val insertMessagesResponse = baseSimpleActivity.getAppSettings().insertMessages(
                arrayList3,
                !z2,
                z3,
                true
            )
            // AB records x of the last parsed comment, whatever the insert returned.
            val i4 = arrayList3.get(arrayList3.size - 1).x
            sharedPreferences.edit().putInt("AB", i4).apply()
            // A true flag clears AH, and clears AG too outside MessageActivity when the label is
            // not "-1". A false flag with returned items clears only AG, and only outside
            // MessageActivity.
            if (insertMessagesResponse.flag) {
                val edit2 = sharedPreferences.edit()
                if (!equals3 && !z2) {
                    edit2.putBoolean("AG", false)
                }
                edit2.putBoolean("AH", false)
                edit2.apply()
            } else if (insertMessagesResponse.items.size > 0 && !z2) {
                sharedPreferences.edit()
                    .putBoolean("AG", false).apply()
            }
            // has_more is read only when comments were parsed. On the last page with isLowQuality
            // "1", the chat flag becomes the last comment's x.
            val hasMore = jSONObject.getBoolean("has_more")
            if (equals2 && !hasMore && chatId != null) {
                val intOrNull6 = IntParser.parseIntOrNull(chatId)
                if (intOrNull6 != null) {
                    baseSimpleActivity.getAppSettings()
                        .setChatFlag(intOrNull6, arrayList3[arrayList3.size - 1].x)
                }
            }
            if (adListener != null) {
                adListener.onCommentsLoaded(
                    false,
                    insertMessagesResponse.flag,
                    insertMessagesResponse.items,
                    z3,
                    equals2,
                    equals3,
                    questionId
                )
            }
        } else {
            // With no comments, the listener gets null for both the insert flag and the items.
            adListener?.onCommentsLoaded(false, null, null, z3, equals2, equals3, questionId)
        }
        // Only the first notification's id is compared with the stored AO, which defaults to 0.
        // With AO at 10 and a first id of 12, AO becomes 12 if the insert returned true.
        if (arrayList2.size > 0) {
            val insertNotifications = baseSimpleActivity.getAppSettings().insertNotifications(arrayList2)
            val i2 = sharedPreferences.getInt("AO", 0)
            if (insertNotifications && arrayList2.get(0).id > i2) {
                // AN is written only after this check, so onCancelled can fire only when AN was
                // stored by an earlier call.
                if (sharedPreferences.contains("AN") && adListener != null) {
                    adListener.onCancelled()
                }
                sharedPreferences.edit()
                    .putInt("AO", arrayList2.get(0).id)
                    .apply()
            }
        }
        if (z4) {
            sharedPreferences.edit().putBoolean("AN", true).apply()
        }
    }
}
