/*
 * Relays a dialog button press to the owning AlertDialogHelper's listener, choosing onPositive,
 * onNegative or onNeutral from the fixed index given at construction.
 */
package app.data.ads;

import android.content.DialogInterface;

public final class ButtonClickListener implements DialogInterface.OnClickListener {

	// 0 = positive, 1 = negative, 2 = neutral button
	public final int index;

	/**
	 * Must be an AlertDialogHelper, because it is cast on every click. Its listener is read at
	 * that moment, so a null listener makes the press call nothing.
	 */
	public final Object owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		switch (this.index) {
			case 0:
				if (((AlertDialogHelper) this.owner).listener != null) {
					((AlertDialogHelper) this.owner).listener.onPositive();
				}
				return;
			case 1:
				if (((AlertDialogHelper) this.owner).listener != null) {
					((AlertDialogHelper) this.owner).listener.onNegative();
				}
				return;
			case 2:
				if (((AlertDialogHelper) this.owner).listener != null) {
					((AlertDialogHelper) this.owner).listener.onNeutral();
					return;
				}
				return;
			default:
				throw null;
		}
	}

	public ButtonClickListener(int index, Object owner) {
		this.index = index;
		this.owner = owner;
	}
}
