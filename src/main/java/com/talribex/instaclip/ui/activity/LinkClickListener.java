/*
 * Handles taps on the about screen's contact cards. The index given at construction chooses one of
 * four actions: an email compose intent, one of two URLs opened through Navigator, or a keyed link
 * opened through AppUtils. Every branch casts the target to AboutActivity, so the target passed in
 * must be one.
 */
package com.talribex.instaclip.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.data.ads.InstagramShare;
import app.data.ads.Navigator;

import app.util.AppUtils;

public final class LinkClickListener implements View.OnClickListener {

    public LinkClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                // ACTION_SENDTO with a bare mailto: URI, plus EXTRA_EMAIL to fill in the
                // recipient. The intent starts only if some app can handle it; otherwise the tap
                // does nothing.
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:")); // only email apps should handle this
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@company.example"});
                if (i.resolveActivity((
                        (AboutActivity)target).getPackageManager()) != null) {
                    ((AboutActivity)target).startActivity(i);
                }
                return;

            case 1:
                Navigator.INSTANCE.openUrl(((AboutActivity)target),"https://www.instagram.com/company_page/", true, false);
                return;

            case 2:
                AppUtils.openLinkByKey(((AboutActivity)target), "company_page");
                return;

            case 3:
                Navigator.INSTANCE.openUrl(((AboutActivity)target),"http://company.example/", true, false);
                return;

            default:
                throw null;
        }

    }

    public final int index;
    public final Object target;
}
