/*
 * Dialog with five notification check boxes and cancel and confirm buttons, whose outcome is
 * applied through applyResult. onViewCreated binds the views and, when the host is a
 * BaseSimpleActivity, launches a coroutine whose Job is kept in pendingJob. applyResult either
 * restores the confirm button and shows an error message, or stores the value in prefs, turns the
 * button to a done state and dismisses the dialog shortly after. onDestroyView cancels any job
 * still pending so it does not outlive the view.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.talribex.instaclip.R;
import com.google.android.material.button.MaterialButton;

import app.glide.ScreenUtils;
import app.data.ads.UiHelper;
import app.coroutine.BaseSimpleActivity;

import androidx.fragment.app.FragmentActivity;

import com.github.razir.progressbutton.DrawableButtonExtensionsKt;
import com.github.razir.progressbutton.DrawableParams;

import common.util.CoroutineUtils;

import kotlinx.coroutines.Job;

public final class NotificationSettingsDialog extends BaseDialogFragment {
    public CheckBox msgCheck;
    public CheckBox likeCheck;
    public CheckBox postCheck;
    public CheckBox commentCheck;
    public CheckBox replyCheck;
    public MaterialButton cancelButton;
    public MaterialButton confirmButton;
    /**
     * Job of the coroutine started in onViewCreated. It is null when none was started, or after
     * applyResult ran with a context.
     */
    public Job pendingJob;
    public int savedValue;
    /**
     * Written by applyResult on success, so it must be set before a success result arrives.
     */
    public SharedPreferences prefs;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.msgCheck = (CheckBox) view.findViewById(R.id.cb_notification_msg);
        this.likeCheck = (CheckBox) view.findViewById(R.id.cb_notification_like);
        this.postCheck = (CheckBox) view.findViewById(R.id.cb_notification_post);
        this.commentCheck = (CheckBox) view.findViewById(R.id.cb_notification_comment);
        this.replyCheck = (CheckBox) view.findViewById(R.id.cb_notification_comment_reply);
        this.cancelButton = (MaterialButton) view.findViewById(R.id.btn_cancel);
        this.confirmButton = (MaterialButton) view.findViewById(R.id.btn_confirm);
        FragmentActivity activity = this.getActivity();
        BaseSimpleActivity baseActivity;
        // Any other host activity, or none when detached, leaves pendingJob null and starts no
        // coroutine.
        if (activity instanceof BaseSimpleActivity) {
            baseActivity = (BaseSimpleActivity) activity;
        } else {
            baseActivity = null;
        }

        if (baseActivity != null) {
            // The job is kept in pendingJob. applyResult clears it, and onDestroyView() passes any job still
            // set to Job.cancel before calling super.
            this.pendingJob = CoroutineUtils.launch(baseActivity, null, null, new CoroutineCallback(null, this), 3, null);
        }

    }

    /**
     * Does nothing if getContext() returns null, and pendingJob then stays set. On failure the confirm
     * button is re-enabled and labelled R.string.change again, and the message is shown. On
     * success the value is saved under "AA" and dismiss() runs 1.5 s later.
     */
    public final void applyResult(boolean failed, String message, int value) {
        // The null check turns a result that arrives after the fragment has detached into a no-op.
        Context context = this.getContext();
        if (context != null) {
            this.pendingJob = null;
            if (failed) {
                MaterialButton button = this.confirmButton;

                // Enabling the button again lets the user make another attempt after the error.
                button.setEnabled(true);
                UiHelper.showToast$default(this.getContext(), message, false, true, false, 20);
                DrawableButtonExtensionsKt.hideProgress(this.confirmButton, R.string.change);
            } else {
                // apply() writes asynchronously, so the dialog can dismiss before the write
                // reaches disk, while the in-memory prefs already hold the value.
                this.prefs.edit().putInt("AA", value).apply();
                // On Lollipop and later, the button shows a 22 dp by 22 dp animated check beside
                // the done label. If the drawable can't be loaded, the button is left as it was,
                // but the delayed dismiss still runs.
                if (UiHelper.isLollipopOrLater()) {
                    Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.animated_check_grey);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, ScreenUtils.dpToPx(22), ScreenUtils.dpToPx(22));
                        MaterialButton button = this.confirmButton;

                        DrawableParams params = new DrawableParams();

                        params.setButtonText(this.getString(R.string.done));
                        params.setTextMarginPx(ScreenUtils.dpToPx(8));

                        DrawableButtonExtensionsKt.showDrawable(button, drawable, params);
                    }
                } else {
                    // Older versions get only the done label, with no icon.
                    DrawableButtonExtensionsKt.hideProgress(this.confirmButton, R.string.done);
                }

                // Posting on the button runs dismiss() on the UI thread after 1500 ms, leaving the done
                // state visible until then.
                this.confirmButton.postDelayed(new Runnable() {
                    public final void run() {
                        NotificationSettingsDialog.this.dismiss();
                    }
                }, 1500L);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window;
        if ((window = dialog.getWindow()) != null) {
            WindowManager.LayoutParams attributes;
            if ((attributes = window.getAttributes()) != null) {
                // Takes the window's enter and exit animations from the DefaultDialogAnimation
                // style. A dialog without a window or attributes keeps the defaults.
                attributes.windowAnimations = R.style.DefaultDialogAnimation;
            }
        }

        return dialog;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle data) {
        return inflater.inflate(R.layout.dialog_setting_notification, group, false);
    }

    @Override
    public void onDestroyView() {
        Job job;
        if ((job = this.pendingJob) != null) {
            // A null cause makes the coroutine cancel with a default CancellationException.
            job.cancel((java.util.concurrent.CancellationException) null);
        }

        super.onDestroyView();
    }
}
