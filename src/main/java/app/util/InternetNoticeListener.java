package app.util;

import app.data.ads.AlertDialogHelper;

/**
 * Listener of the one-time notice that scheduled downloads need internet access: the notice only
 * informs, so every button just closes it.
 */
public final class InternetNoticeListener implements AlertDialogHelper.AlertDialogListener {

    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onNeutral() {
    }
}
