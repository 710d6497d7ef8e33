/*
 * Handles a tap on one option of an OptionsDialog: it passes the option's position to the callback
 * as an Integer and then dismisses the dialog.
 */
package app.ui.dialog;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class DialogButtonClickListener implements View.OnClickListener {

    public final String[] items;
    public final OptionsDialog dialog;
    public final int index;
    public final Function1 callback;

    public DialogButtonClickListener(OptionsDialog optionsDialog, String[] titles,
                              int position, int[] ids, Function1 onSelected) {
        this.dialog = optionsDialog;
        this.items = titles;
        this.index = position;
        this.callback = onSelected;
    }

    @Override
    public final void onClick(View view) {
        // The callback runs before dismiss, so it sees the dialog still showing.
        callback.invoke(Integer.valueOf(index));
        dialog.dismiss();
    }

}
