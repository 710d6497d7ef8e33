/*
 * Routes a click to one of ScoreActivity's two static actions by kind: 0 shares the invite, 1
 * copies the score. The activity is held as Object and cast on each click; any other kind throws
 * NullPointerException.
 */
package com.talribex.instaclip.ui.activity;

import android.view.View;

public final class ScoreClickListener implements View.OnClickListener {

    public final int kind;
    public final Object activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ScoreActivity.shareInvite(((ScoreActivity) activity));
                break;
            case 1:
                ScoreActivity.copyScoreToClipboard(((ScoreActivity) activity));
                break;
            default:
                throw null;
        }
    }

    public ScoreClickListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
