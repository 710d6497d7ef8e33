/*
 * Answers a dialog's buttons for a BaseSimpleActivity: positive asks for external storage read and
 * write access, negative hands the host to SettingActivity.applySetting, and neutral does nothing.
 */
package app.data.ads;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import app.coroutine.BaseSimpleActivity;

import com.talribex.instaclip.ui.activity.SettingActivity;

public final class PermissionDialogListener implements AlertDialogHelper.AlertDialogListener {

	public final BaseSimpleActivity host;

	public PermissionDialogListener(BaseSimpleActivity host) {
		this.host = host;
	}

	@Override
	public void onPositive() {
		// The result arrives in the host's permission callback under request code 112.
		ActivityCompat.requestPermissions(host,
				new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				112);
	}

	@Override
	public void onNegative() {
		SettingActivity.applySetting(host, false, 5);
	}

	@Override
	public void onNeutral() {}
}
