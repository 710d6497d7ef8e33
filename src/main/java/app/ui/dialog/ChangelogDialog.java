package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertController;

import com.talribex.instaclip.R;

public final class ChangelogDialog extends w.m.d.c {

    @Override
    public Dialog K0(Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not applied; the dialog sizes
        // the view.
        View inflate = j().getLayoutInflater().inflate(R.layout.dialog_changelog, null);
        inflate.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChangelogDialog.this.I0();
            }
        });
        // The custom view is shown inside an AlertDialog themed by ChangeLogDialog.
        w.b.k.g.a builder = new w.b.k.g.a(j(), R.style.ChangeLogDialog);
        builder.a.v = inflate;
        builder.a.u = 0;
        AlertController.b params = builder.a;
        params.w = false;
        return builder.a();
    }

    @Override
    public void W() {
        super.W();
    }
}
