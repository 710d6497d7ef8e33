package app.data.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import androidx.appcompat.app.AlertController;

import com.talribex.instaclip.R;

public final class AlertDialogHelper {

	public AlertDialogListener listener;

	public final void showDialog(Context context, String title, String message, String positive, String negative, String neutral, AlertDialogListener listener) {

		this.listener = listener;

		w.b.k.g.a builder = new w.b.k.g.a(context, R.style.MyAlertDialogStyle);

		if (title != null) {
			builder.a.f = title;
		}

		if (message != null) {
			builder.a.h = message;
		}

		if (positive != null) {
			ButtonClickListener btnPositive = new ButtonClickListener(0, this);
			AlertController.b params = builder.a;
			params.i = positive;
			params.j = btnPositive;
		}

		if (negative != null) {
			ButtonClickListener btnNegative = new ButtonClickListener(1, this);
			AlertController.b params = builder.a;
			params.k = negative;
			params.l = btnNegative;
		}

		if (neutral != null) {
			ButtonClickListener btnNeutral = new ButtonClickListener(2, this);
			AlertController.b params = builder.a;
			params.m = neutral;
			params.n = btnNeutral;
		}

		Dialog alert = builder.a();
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
