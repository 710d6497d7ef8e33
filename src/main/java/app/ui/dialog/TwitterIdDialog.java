/*
 * Shows the twitterId string in a dialog with a copy icon and a cancel button. onCreateDialog
 * gives the window the default dialog animation and a placeholder-colour background. onViewCreated
 * fills in the text and sends both taps to the nested ClickListener by index.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talribex.instaclip.R;
import app.util.AppUtils;


public  final class TwitterIdDialog extends BaseDialogFragment {
    /**
     * Must be set before the view is created, because onViewCreated reads it once. It is not
     * saved, so a dialog recreated from saved state shows the empty default.
     */
    public String twitterId = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog comes from the superclass; only its window, which may be null, is adjusted
        // here.
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        Window window = onCreateDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.DefaultDialogAnimation;
            window.setBackgroundDrawableResource(R.color.image_placeholder);
        }
        return onCreateDialog;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_twitter_id, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.tvTwitterId)).setText(twitterId);
        view.findViewById(R.id.ivTwitterIdCopy).setOnClickListener(new ClickListener(0, this));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new ClickListener(1, this));
    }

    /**
     * index picks the action: 0 passes twitterId and the context to AppUtils.copyText, 1 dismisses. target must
     * be a TwitterIdDialog.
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
                    TwitterIdDialog twitterIdDialog = (TwitterIdDialog) this.target;
                    AppUtils.copyText(twitterIdDialog.twitterId, twitterIdDialog.getContext(), false);
                    return;
                case 1:
                    ((TwitterIdDialog) this.target).dismiss();
                    return;
                default:
                    throw null;
            }
        }
    }
}
