package app.ui.dialog;

import android.view.View;

import e0.p.a.l;

public final class DialogButtonClickListener implements View.OnClickListener {

    public final String[] items;
    public final OptionsDialog dialog;
    public final int index;
    public final l callback;

    public DialogButtonClickListener(OptionsDialog optionsDialog, String[] titles,
                              int position, int[] ids, l onSelected) {
        this.dialog = optionsDialog;
        this.items = titles;
        this.index = position;
        this.callback = onSelected;
    }

    @Override
    public final void onClick(View view) {
        callback.e(Integer.valueOf(index));
        dialog.dismiss();
    }

}
