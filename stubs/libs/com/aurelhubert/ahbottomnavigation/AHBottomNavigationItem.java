// Stand-in for com.aurelhubert:ahbottomnavigation's AHBottomNavigationItem (served only on the old
// support library): one tab of the bottom bar, its title, icon and colour as resource ids.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class AHBottomNavigationItem {

    private final int titleRes;
    private final int drawableRes;
    // the item colour only matters to the library's coloured-navigation mode, which is not used
    private final int colorRes;

    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
    }

    public String getTitle(Context context) {
        return titleRes != 0 ? context.getString(titleRes) : "";
    }

    public Drawable getDrawable(Context context) {
        return drawableRes != 0 ? ContextCompat.getDrawable(context, drawableRes) : null;
    }
}
