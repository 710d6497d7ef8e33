/*
 * Turns a choice in UserSendFragment's four-item chooser dialog into a way of starting a send.
 * Position 0 starts the send activity with no content and position 1 opens a photo picker.
 * Position 2 opens a link dialog whose callback launches SendInstagramActivity, and position 3
 * opens MemeChooserActivity. The activities started through the fragment with request codes 125
 * and 56 report their results back to that host fragment.
 */
package app.coroutine;

import android.content.DialogInterface;
import android.content.Intent;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.MemeChooserActivity;
import com.talribex.instaclip.ui.activity.SendInstagramActivity;

import app.feed.menu.ImagePickerConfig;
import app.ui.dialog.ShareLinkDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ChooserDialogClickListener implements DialogInterface.OnClickListener {
    public final UserSendFragment host;

    public ChooserDialogClickListener(UserSendFragment userSendFragment) {
        this.host = userSendFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any position outside 0 to 3 fails every test and does nothing.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        Intent intent = new Intent(this.host.getContext(), MemeChooserActivity.class);
                        intent.putExtra("MARD", true);
                        // The third argument is the launch options bundle; null keeps the default
                        // launch behaviour.
                        this.host.startActivityForResult(intent, 56, null);
                    }
                } else {
                    // Opens the send screen with the link entered in the dialog.
                    final class SendLinkCallback extends Lambda implements Function1 {
                        @Override
                        public Object invoke(Object value) {
                            String link = (String) value;
                            Intent intent = new Intent(ChooserDialogClickListener.this.host.getContext(), SendInstagramActivity.class);
                            intent.putExtra("v", link);
                            intent.putExtra("ic", true);
                            ChooserDialogClickListener.this.host.startActivityForResult(intent, 125, null);
                            // The dialog expects a Kotlin Function1, so the callback returns Unit,
                            // which carries no value.
                            return Unit.INSTANCE;
                        }

                        public SendLinkCallback() {
                            // Arity 1 tells the Kotlin Lambda base class that invoke takes a
                            // single argument, here the entered link.
                            super(1);
                        }
                    }
                    // The dialog goes on the activity's fragment manager with the dialog_send
                    // string as its tag. requireActivity throws IllegalStateException if the
                    // fragment is no longer attached.
                    ShareLinkDialog.Companion.newInstance(false, true, new SendLinkCallback())
                            .show(this.host.requireActivity().getSupportFragmentManager(), this.host.requireActivity().getString(R.string.dialog_send));
                }
            } else {
                UserSendFragment userSendFragment2 = this.host;
                // The picker offers the camera, is not full display, and returns photos under
                // request code 54.
                ImagePickerConfig fragmentPickerConfig = new ImagePickerConfig.FragmentPickerConfig(userSendFragment2);
                fragmentPickerConfig.showCamera = true;
                fragmentPickerConfig.folderTitle = this.host.getString(R.string.folders);
                fragmentPickerConfig.selectTitle = this.host.getString(R.string.choose_photos);
                fragmentPickerConfig.mode = 1;
                fragmentPickerConfig.fullDisplay = false;
                fragmentPickerConfig.startForResult(54);
            }
        } else {
            // Position 0 passes no preset content, only the true flag, straight to the host's
            // startSendActivity.
            this.host.startSendActivity(null, null, true);
        }
    }
}
