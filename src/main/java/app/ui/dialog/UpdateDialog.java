/*
 * Shows an update prompt whose market text view opens the store page through AppUtils when tapped.
 * Any dismissal of the dialog also finishes the host activity.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talribex.instaclip.R;
import app.util.AppUtils;


public final class UpdateDialog extends BaseDialogFragment {

    public TextView titleView;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The host activity is finished first, then DialogFragment's own dismiss handling runs.
        getActivity().finish();
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(0, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.dialog_update, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView marketView = ((TextView) view.findViewById(R.id.tvUpdateFromMarket));
        titleView = marketView;
        // Keeps the layout's existing text and appends a space and the market_other string, so
        // text A becomes "A " followed by that string.
        marketView.setText(new StringBuilder().append("").append(titleView.getText()).append(" ").append(getContext().getString(R.string.market_other)).toString());
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openStorePage(getContext());
            }
        });
    }
}
