/*
 * Broadcast receiver for MessageActivity that acts only on action "AA". It scans the adapter's
 * messages for the first entry with a positive x and an even width, and passes that id (or 0) to
 * ChatDatabase.getMessages for the current chat. The result is appended to the adapter, and
 * NewMessagesCoroutine is launched with whether anything came back.
 */
package app.coroutine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talribex.instaclip.ui.activity.MessageActivity;

import app.chatdb.ChatDatabase;
import app.download.parcel.ItemEntry;
import app.feed.adapter.MessageAdapter;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.ArrayList;

public final class MessageReceiver extends BroadcastReceiver {

    public final MessageActivity activity;

    public MessageReceiver(MessageActivity messageActivity) {
        super();
        this.activity = messageActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // areEqual accepts a null action, which simply fails the match.
        if (Intrinsics.areEqual("AA", intent.getAction())) {
            MessageAdapter adapter = this.activity.getAdapter();
            int size = adapter.messages.size();
            int i2 = 0;
            Integer firstId;
            // the newest incoming message: a positive id and the low bit of its type (tp) unset
            while (true) {
                if (i2 >= size) {
                    firstId = null;
                    break;
                }
                ItemEntry entry = adapter.messages.get(i2);
                int i3 = entry.x;
                // For entries with (x, width) of (0,0), (15,3) and (14,2), the scan stops at 14,
                // because 0 is not positive and 3 is odd.
                if (i3 > 0 && (entry.width & 1) == 0) {
                    firstId = i3;
                    break;
                }
                i2++;
            }
            // When no entry matches, 0 is passed to getMessages.
            int intValue = firstId != null ? firstId.intValue() : 0;
            ArrayList<ItemEntry> instance = ChatDatabase.getInstance(adapter.activity.getApplicationContext()).getMessages(adapter.activity.getChat().index, intValue, true);
            adapter.appendMessages(instance);
            MessageActivity messageActivity = adapter.activity;
            // Worked out before the launch, so the coroutine gets only a true or false, not the
            // list.
            boolean hasNewMessages = instance.size() > 0;
            if (messageActivity == null) {
                throw null;
            }
            // The activity serves as the CoroutineScope, so the coroutine is tied to that scope.
            BuildersKt.launch(messageActivity, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NewMessagesCoroutine(messageActivity, hasNewMessages));
        }
    }
}
