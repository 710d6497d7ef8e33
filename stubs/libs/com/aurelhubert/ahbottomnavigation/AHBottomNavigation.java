// Stand-in for com.aurelhubert:ahbottomnavigation's AHBottomNavigation (served only on the old
// support library): a small working bottom bar of items with an icon, a title and a notification
// badge, one current item and a tab-selected listener, as the library's own API names them.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends FrameLayout {

    public enum TitleState {
        SHOW_WHEN_ACTIVE,
        SHOW_WHEN_ACTIVE_FORCE,
        ALWAYS_SHOW,
        ALWAYS_HIDE
    }

    /** Called when a tab is tapped or selected by setCurrentItem; false refuses the selection. */
    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final ArrayList<AHBottomNavigationItem> items = new ArrayList<>();
    private final ArrayList<View> views = new ArrayList<>();
    private final ArrayList<String> notifications = new ArrayList<>();
    private final LinearLayout row;
    private OnTabSelectedListener tabSelectedListener;
    private int currentItem = 0;
    private int accentColor = 0xFF4081FF;
    private int inactiveColor = 0xFF747474;
    private int defaultBackgroundColor = Color.WHITE;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private Typeface notificationTypeface;

    public AHBottomNavigation(Context context) {
        super(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(defaultBackgroundColor);
    }

    public void addItems(List<AHBottomNavigationItem> newItems) {
        items.addAll(newItems);
        while (notifications.size() < items.size()) {
            notifications.add("");
        }
        createItems();
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    /**
     * As the library does: selecting the current item again reports wasSelected true and changes
     * nothing; a new item is reported first and shown only when the listener allows it.
     */
    private void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (position == currentItem) {
            if (useCallback && tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(position, true);
            }
            return;
        }
        if (useCallback && tabSelectedListener != null
                && !tabSelectedListener.onTabSelected(position, false)) {
            return;
        }
        currentItem = position;
        updateItems();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
        updateItems();
    }

    public void setInactiveColor(int color) {
        this.inactiveColor = color;
        updateItems();
    }

    public void setDefaultBackgroundColor(int color) {
        this.defaultBackgroundColor = color;
        setBackgroundColor(color);
    }

    /** Kept for the API: this bar never draws under a translucent navigation bar. */
    public void setTranslucentNavigationEnabled(boolean enabled) {
    }

    public void setTitleState(TitleState state) {
        this.titleState = state;
        updateItems();
    }

    /** Shows title as a badge on the item; an empty or null title hides it. */
    public void setNotification(String title, int itemPosition) {
        // An out-of-range position is ignored silently here, whereas the library throws
        // IndexOutOfBoundsException.
        if (itemPosition < 0 || itemPosition >= items.size()) {
            return;
        }
        notifications.set(itemPosition, title == null ? "" : title);
        updateItems();
    }

    public void setNotificationTypeface(Typeface typeface) {
        this.notificationTypeface = typeface;
        updateItems();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void createItems() {
        row.removeAllViews();
        views.clear();
        Context context = getContext();
        for (int i = 0; i < items.size(); i++) {
            AHBottomNavigationItem item = items.get(i);
            FrameLayout cell = new FrameLayout(context);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);

            ImageView icon = new ImageView(context);
            Drawable drawable = item.getDrawable(context);
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable.mutate());
            }
            icon.setImageDrawable(drawable);
            column.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));

            TextView title = new TextView(context);
            title.setText(item.getTitle(context));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            column.addView(title, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            cell.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            TextView badge = new TextView(context);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            badge.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable badgeBackground = new GradientDrawable();
            badgeBackground.setCornerRadius(dp(8));
            badgeBackground.setColor(0xFFF63D2B);
            badge.setBackground(badgeBackground);
            LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16),
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            badgeParams.topMargin = dp(4);
            badgeParams.leftMargin = dp(16);
            cell.addView(badge, badgeParams);

            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position, true);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            views.add(cell);
        }
        if (currentItem >= items.size()) {
            currentItem = 0;
        }
        updateItems();
    }

    private void updateItems() {
        for (int i = 0; i < views.size(); i++) {
            FrameLayout cell = (FrameLayout) views.get(i);
            LinearLayout column = (LinearLayout) cell.getChildAt(0);
            ImageView icon = (ImageView) column.getChildAt(0);
            TextView title = (TextView) column.getChildAt(1);
            TextView badge = (TextView) cell.getChildAt(1);
            boolean selected = i == currentItem;
            int color = selected ? accentColor : inactiveColor;
            if (icon.getDrawable() != null) {
                DrawableCompat.setTintList(icon.getDrawable(), ColorStateList.valueOf(color));
            }
            title.setTextColor(color);
            // SHOW_WHEN_ACTIVE and SHOW_WHEN_ACTIVE_FORCE act alike in this stub, showing only the
            // selected title; the library, in SHOW_WHEN_ACTIVE with exactly three items, uses its
            // classic layout and shows every title.
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW
                    || (titleState != TitleState.ALWAYS_HIDE && selected);
            title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            String notification = i < notifications.size() ? notifications.get(i) : "";
            badge.setText(notification);
            if (notificationTypeface != null) {
                badge.setTypeface(notificationTypeface);
            }
            badge.setVisibility(TextUtils.isEmpty(notification) ? View.GONE : View.VISIBLE);
        }
    }
}
