/*
 * Shows a changelog layout inside an AlertDialog that uses its own theme; the layout's OK button
 * dismisses the fragment.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talribex.instaclip.R;

public final class ChangelogDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because setView on the builder places the view.
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_changelog, null);
        inflate.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Dismissing the fragment, not just the dialog, also removes it from the fragment
                // manager.
                ChangelogDialog.this.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ChangeLogDialog);
        builder.setView(inflate);
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
