package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talribex.instaclip.R;

import w.z.y_2;

public final class UpdateDialog extends BaseDialogFragment {

    public TextView titleView;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Any dismissal also finishes the host activity.
        j().finish();
        if (!l0) {
            J0(true, true);
        }
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void R(Bundle bundle) {
        super.R(bundle);
        L0(0, R.style.DialogFragmentTheme);
    }

    @Override
    public View U(LayoutInflater inflater,
                             ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.dialog_update, viewGroup, false);
    }

    @Override
    public void W() {
        super.W();
    }

    @Override
    public void l0(View view, Bundle savedInstanceState) {
        TextView marketView = ((TextView) view.findViewById(R.id.tvUpdateFromMarket));
        titleView = marketView;
        // Keeps the layout's own text and appends a space and market_other, e.g. "X" becomes "X "
        // plus that string.
        marketView.setText(e.b.a.a.a.B("").append(titleView.getText()).append(" ").append(m().getString(R.string.market_other)).toString());
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                y_2.O1(m());
            }
        });
    }
}
