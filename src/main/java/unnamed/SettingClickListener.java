/*
 * Dispatches taps in the settings screen by action code against a SettingActivity target. Most
 * codes leave the screen: rating, the store page, sharing the app through a chooser, the changelog
 * dialog, the about screen, or the score screen, with a login prompt when logged out. Codes 4 to 6
 * store nothing themselves; they flip one of three switches, and the switch's checked-change
 * handling decides what follows. Unknown codes throw NullPointerException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ShareCompat;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.AboutActivity;
import com.talribex.instaclip.ui.activity.ScoreActivity;
import com.talribex.instaclip.ui.activity.SettingActivity;

import app.glide.ViewIds;
import app.ui.dialog.ChangelogDialog;

import analytics.answers.session.ShareEvent;

import app.util.AppUtils;

import com.crashlytics.android.answers.Answers;

public final class SettingClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public SettingClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                AppUtils.rateApp((SettingActivity) this.target);
                return;
            case 1:
                AppUtils.openStorePage((SettingActivity) this.target);
                return;
            case 2: {
                Activity activity = (SettingActivity) this.target;
                // Logs a share event with method "App" to Answers before the chooser opens, so the
                // event is logged even if the user then cancels.
                Answers analytics = Answers.getInstance();
                ShareEvent event = new ShareEvent();
                event.predefinedAttributes.put("method", "App");
                analytics.logShare(event);
                // The share text is the localized share_app string, then a newline, then a fixed
                // link.
                String text = activity.getString(R.string.share_app) + "\nhttps://app.example/share";
                ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
                builder.setText(text);
                // The text/plain type lets any app that accepts plain text appear in the chooser,
                // which is titled with share_using.
                builder.setType("text/plain");
                builder.setChooserTitle(activity.getString(R.string.share_using));
                builder.startChooser();
                return;
            }
            case 3:
                // Shows the changelog dialog with an empty fragment tag.
                new ChangelogDialog().show(((SettingActivity) this.target).getSupportFragmentManager(), "");
                return;
            case 4:
                ((SwitchCompat) ((SettingActivity) this.target).findCachedView(ViewIds.cbAutoPlayGif)).setChecked(!((SwitchCompat) ((SettingActivity) this.target).findCachedView(ViewIds.cbAutoPlayGif)).isChecked());
                return;
            case 5:
                ((SwitchCompat) ((SettingActivity) this.target).findCachedView(ViewIds.cbDownloadVideo)).setChecked(!((SwitchCompat) ((SettingActivity) this.target).findCachedView(ViewIds.cbDownloadVideo)).isChecked());
                return;
            case 6:
                ((SwitchCompat) ((SettingActivity) this.target).findCachedView(ViewIds.cbShowGallery)).setChecked(!((SwitchCompat) ((SettingActivity) this.target).findCachedView(ViewIds.cbShowGallery)).isChecked());
                return;
            case 7:
                ((SettingActivity) this.target).startActivity(new Intent((SettingActivity) this.target, AboutActivity.class));
                return;
            case 8:
                if (App.instance.loggedIn) {
                    ((SettingActivity) this.target).startActivity(new Intent(((SettingActivity) this.target).getApplicationContext(), ScoreActivity.class));
                    return;
                }
                // Logged-out users get AppUtils.requireLogin instead of the score screen.
                AppUtils.requireLogin((SettingActivity) this.target);
                return;
            default:
                throw null;
        }
    }
}
