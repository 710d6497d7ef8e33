/*
 * Builds and shows a styled AlertDialog that holds only the title, message and buttons passed as
 * non-null. Each button press goes through a ButtonClickListener back to the stored
 * AlertDialogListener.
 */
package app.data.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.talribex.instaclip.R;

public final class AlertDialogHelper {

	/**
	 * The button listeners read this field when a button is clicked, not when the dialog is built.
	 * A later showDialog call on the same helper therefore redirects clicks from dialogs it showed
	 * earlier.
	 */
	public AlertDialogListener listener;

	public final void showDialog(Context context, String title, String message, String positive, String negative, String neutral, AlertDialogListener listener) {

		this.listener = listener;

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

		if (title != null) {
			builder.setTitle(title);
		}

		if (message != null) {
			builder.setMessage(message);
		}

		if (positive != null) {
			ButtonClickListener btnPositive = new ButtonClickListener(0, this);
			builder.setPositiveButton(positive, btnPositive);
		}

		if (negative != null) {
			ButtonClickListener btnNegative = new ButtonClickListener(1, this);
			builder.setNegativeButton(negative, btnNegative);
		}

		if (neutral != null) {
			ButtonClickListener btnNeutral = new ButtonClickListener(2, this);
			builder.setNeutralButton(neutral, btnNeutral);
		}

		Dialog alert = builder.create();
		// getWindow can return null, so the animation style is set only when a window exists.
		if (alert.getWindow() != null) {
			WindowManager.LayoutParams wmlp = alert.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.DefaultDialogAnimation;
		}
		alert.show();
	}

	public interface AlertDialogListener {
		void onPositive();
		void onNegative();
		void onNeutral();
	}
}
