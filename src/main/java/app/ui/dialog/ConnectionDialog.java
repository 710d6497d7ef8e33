/*
 * Shows an offline notice with exit and retry buttons. Retry and the back key both go through
 * handleRetry. If a network is connected, it closes the dialog and tells a MainActivity host to
 * refresh. Otherwise retry shows an error toast and back finishes the host activity. Exit finishes
 * the activity directly. One ClickListener class serves both buttons, told apart by index.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.coroutine.BasePostActivity;

import app.data.ads.UiHelper;

import app.util.ButtonStyler;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.MainActivity;
import com.google.android.material.button.MaterialButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public final class ConnectionDialog extends DialogFragment {

    public MaterialButton retryButton;
    public MaterialButton exitButton;

    /**
     * When offline, showError picks the response: true (retry button) shows a toast, false (back
     * key) finishes the host activity. When connected, the flag has no effect.
     */
    public static final void handleRetry(ConnectionDialog dialog, boolean showError) {
        // Connectivity is checked only while the dialog has a context; without one, the offline
        // branch runs.
        if (dialog.getContext() != null && UiHelper.isNetworkConnected(dialog.getContext())) {
            dialog.dismiss();
            FragmentActivity host = dialog.getActivity();
            // Only a MainActivity host is refreshed. Any other host gives null here, so the dialog
            // just closes.
            BasePostActivity activity = (MainActivity) (!(host instanceof MainActivity) ? null : host);
            if (activity != null) {
                activity.onRefresh();
                return;
            }
            return;
        }

        if (showError) {
            UiHelper.showToast$default(dialog.getContext(), dialog.getContext().getString(R.string.error_connection), true, true, false, 16);
        } else {
            // Back-key calls pass false, so pressing back while offline closes the host activity.
            Activity activity = dialog.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_connection, viewGroup, false);
        exitButton = (MaterialButton) inflate.findViewById(R.id.btn_connection_exit);
        retryButton = (MaterialButton) inflate.findViewById(R.id.btn_connection_retry);
        ButtonStyler.styleButton(exitButton, true, false, true);
        ButtonStyler.styleButton(retryButton, true, false, true);
        // Index 0 is exit and index 1 is retry; ClickListener switches on this index.
        exitButton.setOnClickListener(new ConnectionDialog.ClickListener(0, this));
        retryButton.setOnClickListener(new ConnectionDialog.ClickListener(1, this));
        // onCreateDialog runs before onCreateView, so the dialog normally exists here. The null
        // checks cover the fragment being used without a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Handles only the back key, once per press on key-up. Offline, back therefore
            // finishes the activity instead of cancelling the dialog.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        // Other keys are left unconsumed.
                        return false;
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        ConnectionDialog.handleRetry(ConnectionDialog.this, false);
                    }
                    // The back key's down event is consumed too, so the dialog's default back
                    // handling never runs.
                    return true;
                }
            });
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            dialog2.setCancelable(false);
        }
        return inflate;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setStyle must run before the dialog is created to take effect, which is why it is called
        // in onCreate.
        setStyle(0, R.style.DialogFragmentTheme);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shared click handler. Index 0 finishes the host activity and index 1 calls handleRetry with
     * showError true. target must be the ConnectionDialog, and any other index throws a
     * NullPointerException.
     */
    public static final class ClickListener implements View.OnClickListener {
        public final int index;
        public final Object target;

        public ClickListener(int i, Object obj) {
            this.index = i;
            this.target = obj;
        }

        @Override
        public final void onClick(View view) {
            switch (this.index) {
                case 0:
                    Activity activity = ((ConnectionDialog) this.target).getActivity();
                    if (activity != null) {
                        activity.finish();
                        return;
                    }
                    return;
                case 1:
                    ConnectionDialog.handleRetry(((ConnectionDialog) this.target), true);
                    return;
                default:
                    throw null;
            }
        }
    }
}
