/*
 * Handles a choice in a UserActivity menu. Position 0 opens a confirmation OptionsDialog for
 * reporting the user, and other positions do nothing. The dialog offers report and cancel. Its
 * callback sends the report request only when report, the first option, is chosen.
 */
package app.coroutine;

import android.app.Activity;
import android.content.DialogInterface;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.UserActivity;

import app.data.ads.ThemeColors;
import app.ui.dialog.OptionsDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UserReportClickListener implements DialogInterface.OnClickListener {
    public final UserActivity activity;

    public UserReportClickListener(UserActivity userActivity) {
        this.activity = userActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            Activity context;
            // Sends the report once the user confirms with the first option.
            final class ReportConfirmCallback extends Lambda implements Function1 {
                @Override
                public Object invoke(Object choice) {
                    // Choice 0 is the report button, the first string in the options array;
                    // cancel, at choice 1, returns without sending anything.
                    if (((Number) choice).intValue() == 0) {
                        // The profile's uid, held in width, is sent as its decimal string, along
                        // with the fixed arguments that follow it.
                        UserReportClickListener.this.activity.getRequest(4, 1, new StringBuilder().append("").append(UserReportClickListener.this.activity.userProfile.width).toString(), "1", null, null, null, false, false, null, false, false);
                    }
                    return Unit.INSTANCE;
                }

                public ReportConfirmCallback() {
                    super(1);
                }
            }
            // The dialog takes the activity as its context, and its int array holds one color, the
            // theme accent read through the application context.
            new OptionsDialog(context = activity, context.getString(R.string.report_user),
                    activity.getString(R.string.are_you_sure),
                    new String[]{activity.getString(R.string.report),
                    activity.getString(R.string.cancel)}, new ReportConfirmCallback(), false,
                    new int[]{ThemeColors.getAccentColor(activity.getApplicationContext())}).show();
        }
    }
}
