/*
 * Handles a pick from a comment's options list. Item 0 opens a report confirmation and item 1
 * opens a delete confirmation, each as an OptionsDialog with accent-colored buttons. Each dialog's
 * answer goes to a CommentsDialogAction that carries the same type number and this listener. The
 * action later reads activity and position back from this listener, so they describe the comment
 * the dialog was opened for.
 */
package app.coroutine;

import android.content.DialogInterface;

import app.data.ads.ThemeColors;
import app.ui.dialog.OptionsDialog;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.CommentsActivity;

public final class CommentsDeleteListener implements DialogInterface.OnClickListener {

    public final CommentsActivity activity;
    public final int position;

    public CommentsDeleteListener(CommentsActivity commentsActivity, int position) {
        this.activity = commentsActivity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OptionsDialog optionsDialog;
        int i2 = i;
        // Any index other than 0 or 1 returns before a dialog is built, so nothing is shown.
        if (i2 == 0) {
            CommentsActivity commentsActivity = this.activity;
            // The action is built with type 0, its report branch, and the dialog's first button
            // reads yes.
            OptionsDialog optionsDialog2 = new OptionsDialog(commentsActivity, commentsActivity.getString(R.string.report), this.activity.getString(R.string.are_you_sure), new String[]{this.activity.getString(R.string.yes), this.activity.getString(R.string.cancel)}, new CommentsDialogAction(0, this), false, new int[]{ThemeColors.getAccentColor(this.activity.getApplicationContext())});
            optionsDialog = optionsDialog2;
        } else if (i2 == 1) {
            CommentsActivity commentsActivity2 = this.activity;
            // The action is built with type 1, its delete branch, and the dialog's first button
            // reads delete.
            OptionsDialog optionsDialog3 = new OptionsDialog(commentsActivity2, commentsActivity2.getString(R.string.delete), this.activity.getString(R.string.are_you_sure), new String[]{this.activity.getString(R.string.delete), this.activity.getString(R.string.cancel)}, new CommentsDialogAction(1, this), false, new int[]{ThemeColors.getAccentColor(this.activity.getApplicationContext())});
            optionsDialog = optionsDialog3;
        } else {
            return;
        }
        optionsDialog.show();
    }
}
