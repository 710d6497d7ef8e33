/*
 * Forwards an emoji chosen in EmojiPickerDialog to MessageActivity. It sends the emoji through
 * MessageActivityLambdas.sendFromExternal with false as the flag.
 */
package app.coroutine;

import com.talribex.instaclip.ui.activity.MessageActivity;

import com.talribex.instaclip.ui.activity.MessageActivityLambdas;

import app.ui.dialog.EmojiPickerDialog;

public final class MessageSubmitListener implements EmojiPickerDialog.OnEmojiSelectedListener {
    public final MessageActivity activity;

    public MessageSubmitListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEmojiSelected(String emoji) {
        MessageActivityLambdas.INSTANCE.sendFromExternal(this.activity, emoji, false);
    }
}
