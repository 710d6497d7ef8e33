/*
 * Builds the about screen: it sets the layout, a toolbar titled from a string resource, a status
 * bar tinted for the current theme, a fixed version label and four contact cards. Each card gets a
 * LinkClickListener whose index chooses the link it opens. Views are fetched through a
 * per-activity cache, so repeated lookups of the same id skip findViewById.
 */
package com.talribex.instaclip.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;

import app.glide.ViewIds;
import app.coroutine.BaseSimpleActivity;

import java.util.HashMap;

public final class AboutActivity extends BaseSimpleActivity {

    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupToolbar(getString(R.string.about_us), true);
        int statusColor = App.instance.darkTheme ? R.color.grey_900 : R.color.white;
        // The status bar colour is applied on API 23 (M) and above; on older devices the call is
        // skipped and the bar keeps its default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, statusColor));
        }

        TextView tvVersion = (TextView) findViewCached(ViewIds.tv_version_number);
        tvVersion.setText("4.0.9");

        CardView cvEmail = (CardView) findViewCached(ViewIds.cv_email);
        // Indexes 0 to 3 select the email, profile URL, keyed link and website branches in
        // LinkClickListener.onClick. The activity is passed as the target because onClick casts it
        // back to AboutActivity.
        cvEmail.setOnClickListener(new LinkClickListener(0, this));
        CardView cvInsta = (CardView) findViewCached(ViewIds.cv_insta);
        cvInsta.setOnClickListener(new LinkClickListener(1, this));
        CardView cvTele = (CardView) findViewCached(ViewIds.cv_tele);
        cvTele.setOnClickListener( new LinkClickListener(2, this));
        CardView cvWeb = (CardView) findViewCached(ViewIds.cv_web);
        cvWeb.setOnClickListener(new LinkClickListener(3, this));
    }

    // Finds a view by id once and caches it for later lookups
    public View findViewCached(int resId) {
        // The map is created lazily on the first lookup.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(resId);
        // A null from findViewById is stored too, but get returns null for it, so a missing id is
        // looked up again on every call.
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }
}
