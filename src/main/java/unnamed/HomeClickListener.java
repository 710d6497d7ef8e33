/*
 * Handles taps on the profile screen's buttons, with target being the ProfileFragment whose
 * context, fragment managers and views each branch uses. Actions 0, 5 and 6 depend on
 * App.instance.loggedIn. Logged-in users reach profile editing or their own profile; when logged
 * out, 5 and 6 go to registration or login and 0 ignores the tap. The remaining codes open
 * settings, tools, a share dialog or a contact dialog, or flip the day/night switch, and unknown
 * codes throw NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.EditUserActivity;
import com.talribex.instaclip.ui.activity.LoginActivity;
import com.talribex.instaclip.ui.activity.RegisterActivity;
import com.talribex.instaclip.ui.activity.SettingActivity;
import com.talribex.instaclip.ui.activity.ToolsActivity;

import app.coroutine.ProfileFragment;
import app.data.ads.Navigator;
import app.ui.dialog.ContactDialog;
import app.ui.dialog.ShareLinkDialog;

public final class HomeClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public HomeClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                if (App.instance.loggedIn) {
                    Intent intent = new Intent(((ProfileFragment) this.target).getContext(), EditUserActivity.class);
                    // Animates profileImage into the new screen under the shared-element name
                    // "pf", so the transition runs only if the edit screen tags its matching view
                    // with the same name.
                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(((ProfileFragment) this.target).getActivity(), ((ProfileFragment) this.target).profileImage, "pf");
                    // The two launches of the edit screen differ: this one sets extra "ia" and
                    // uses request code 2, while action 5 sets no extra and uses request code 1.
                    intent.putExtra("ia", true);
                    ((ProfileFragment) this.target).startActivityForResult(intent, 2, activityOptionsCompat.toBundle());
                    return;
                }
                return;
            case 1:
                ((ProfileFragment) this.target).startActivity(new Intent(((ProfileFragment) this.target).getContext(), SettingActivity.class));
                return;
            case 2:
                ShareLinkDialog.Companion.newInstance(false, false, null).show(((ProfileFragment) this.target).getChildFragmentManager(), ((ProfileFragment) this.target).getString(R.string.dialog_send));
                return;
            case 3:
                ((ProfileFragment) this.target).startActivity(new Intent(((ProfileFragment) this.target).getContext(), ToolsActivity.class));
                return;
            case 4:
                new ContactDialog().show(((ProfileFragment) this.target).getChildFragmentManager(), ((ProfileFragment) this.target).getString(R.string.dialog_contact));
                return;
            case 5:
                if (App.instance.loggedIn) {
                    Intent intent2 = new Intent(((ProfileFragment) this.target).getContext(), EditUserActivity.class);
                    ((ProfileFragment) this.target).startActivityForResult(intent2, 1, null);
                    return;
                }
                ((ProfileFragment) this.target).startActivity(new Intent(((ProfileFragment) this.target).getContext(), RegisterActivity.class));
                return;
            case 6:
                if (App.instance.loggedIn) {
                    // Passes profileImage as the shared view and leaves every other argument null
                    // or false.
                    Navigator.openUserProfile(((ProfileFragment) this.target).getContext(), null, null, ((ProfileFragment) this.target).profileImage, null, false);
                    return;
                }
                ((ProfileFragment) this.target).startActivity(new Intent(((ProfileFragment) this.target).getContext(), LoginActivity.class));
                return;
            case 7:
                ((ProfileFragment) this.target).dayNightSwitch.setChecked(!((ProfileFragment) this.target).dayNightSwitch.isChecked());
                return;
            default:
                throw null;
        }
    }
}
