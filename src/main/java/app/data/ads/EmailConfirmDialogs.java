/*
 * Asks the user to confirm their e-mail, choosing the dialog by Play Services availability. When
 * the status check returns anything but 0, only the e-mail info dialog is shown. Otherwise a
 * three-choice dialog is built, and its handler reacts to the chosen index.
 */
package app.data.ads;

import android.content.Intent;

import app.coroutine.BaseSimpleActivity;
import app.ui.dialog.InfoDialog;
import app.ui.dialog.OptionsDialog;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.LoginActivity;

public final class EmailConfirmDialogs {
   public static final void requireEmailConfirmation(final BaseSimpleActivity activity) {
      if(PlayServicesChecker.getPlayServicesStatus(activity.getApplicationContext()) != 0) {
         new InfoDialog().show(activity.getSupportFragmentManager(), activity.getString(R.string.dialog_user_email));
         return;
      }

      // Option 0 opens the login screen, option 1 shows the e-mail dialog
      final class OptionHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
         @Override
         public Object invoke(Object choice) {
            int option = ((Number)choice).intValue();
            if(option == 0) {
               Intent intent = new Intent(activity, LoginActivity.class);
               // The boolean extra "laigc" is set to true for the login screen to read.
               intent.putExtra("laigc", true);
               activity.startActivity(intent);
            } else if(option == 1) {
               new InfoDialog().show(activity.getSupportFragmentManager(), activity.getString(R.string.dialog_user_email));
            }

            // Index 2, the cancel choice, falls through to here and does nothing.
            return kotlin.Unit.INSTANCE;
         }

         OptionHandler() {
            super(1);
         }
      }

      String title = activity.getString(R.string.email_confirmation);
      String description = activity.getString(R.string.email_confirmation_desc);
      String[] options = new String[]{activity.getString(R.string.email_confirmation_1), activity.getString(R.string.email_confirmation_2), activity.getString(R.string.cancel)};
      // The options are the two confirmation labels followed by cancel, so their order fixes the
      // indices the handler receives.
      new OptionsDialog(activity, title, description, options, new OptionHandler(), true, null).show();
   }
}
