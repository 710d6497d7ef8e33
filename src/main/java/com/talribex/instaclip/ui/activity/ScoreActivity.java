/*
 * Shows the user's score, read in onCreate through NativeCrypto.getUserScore for the session user
 * id, and offers two actions on it. Clicks on the invite button and the copy icon go through
 * ScoreClickListener kinds 0 and 1 to the static shareInvite and copyScoreToClipboard. Both read
 * the score field set in onCreate, so they rely on onCreate having run first. Both actions also
 * log an InviteEvent through Answers.
 */
package com.talribex.instaclip.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.google.android.material.button.MaterialButton;

import app.coroutine.BaseSimpleActivity;
import app.util.ButtonStyler;
import app.glide.ViewIds;
import app.jni.NativeCrypto;

import analytics.answers.session.InviteEvent;

import com.crashlytics.android.answers.Answers;

import java.util.Arrays;
import java.util.HashMap;

import app.util.AppUtils;

public final class ScoreActivity extends BaseSimpleActivity {

    public int score;
    public HashMap viewCache;

    /**
     * Shares the invite_friend_send text with the score formatted into it, then logs an invite
     * event.
     */
    public static final void shareInvite(ScoreActivity activity) {

        AppUtils.shareText(activity, String.format(activity.getString(R.string.invite_friend_send), Arrays.copyOf(new Object[]{Integer.valueOf(activity.score)}, 1)), true);

        Answers.getInstance().logInvite(new InviteEvent());
    }

    public static final void copyScoreToClipboard(ScoreActivity activity) {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append(activity.score);
        String text = builder.toString();

        // The clipboard service may be null; then nothing is copied and the unsuccessful message
        // is shown instead of the copied one.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");

        boolean copied;
        ClipData clip = ClipData.newPlainText("text", text);
        copied = clipboard != null;
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }

        activity.showError(false, activity.getString(copied ? R.string.copied : R.string.unsuccessful), true, false, false);
        // The copy action logs the same InviteEvent as sharing does, whether or not the copy
        // succeeded.
        Answers.getInstance().logInvite(new InviteEvent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_score);

        int statusBarColor = App.instance.darkTheme ? R.color.grey_900 : R.color.white;

        if (Build.VERSION.SDK_INT >= 23)
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));

        ButtonStyler.applyPrimaryStyle((MaterialButton) this.findCachedView(ViewIds.btnScoreInvite));
        this.setupToolbar(this.getString(R.string.score_activity), true);
        // The score is read before the label is filled and before either click action can run.
        this.score = NativeCrypto.getUserScore(this.getSessionManager().session.userId);

        ((TextView) this.findCachedView(ViewIds.tvScoreUser)).setText("" + this.score);
        ((MaterialButton) this.findCachedView(ViewIds.btnScoreInvite)).setOnClickListener(new ScoreClickListener(0, this));
        ((ImageView) this.findCachedView(ViewIds.ivScoreCopy)).setOnClickListener(new ScoreClickListener(1, this));
    }

    /**
     * Caches each view by id after its first lookup; a null result is looked up again on the next
     * call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        View view = (View) this.viewCache.get(id);

        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
