/*
 * Gives a LinearLayout rounded corners, either from customRadius or, by default, half the view's
 * size. On API 21 and up the whole view, children included, is clipped to a rounded outline from
 * RoundOutlineProvider. On older devices a rounded GradientDrawable background is drawn instead,
 * and its radius is set on each size change.
 */
package com.talribex.instaclip.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public final class RoundLinearLayout extends LinearLayout {
    public Float customRadius;
    public final GradientDrawable roundBackground;


    public RoundLinearLayout(Context context) {
        super(context);
        // roundBackground is null exactly when the outline path is used; setColor and
        // onSizeChanged check it to choose their branch.
        if (Build.VERSION.SDK_INT >= 21) {
            setClipToOutline(true);
            setOutlineProvider(new RoundOutlineProvider());
            roundBackground = null;
        } else {
            this.roundBackground = new GradientDrawable();
            roundBackground.setShape(GradientDrawable.RECTANGLE);
            roundBackground.setColor(Color.TRANSPARENT);
            setBackground(this.roundBackground);
        }

    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 21) {
            setClipToOutline(true);
            setOutlineProvider(new RoundLinearLayout.RoundOutlineProvider());
            roundBackground = null;
        } else {
            this.roundBackground = new GradientDrawable();
            roundBackground.setShape(GradientDrawable.RECTANGLE);
            roundBackground.setColor(Color.TRANSPARENT);
            setBackground(this.roundBackground);
        }

    }

    @Nullable
    public final Float getCustomRadius() {
        return customRadius;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Without a custom radius the corners take half the shorter side: a 300 by 100 view gets
        // radius 50, a pill shape. A new custom radius reaches the drawable only on the next size
        // change.
        if (w > 0 || h > 0) {
            if (roundBackground != null) {
                roundBackground.setCornerRadius(customRadius == null ? (float) Math.min(w, h) / 2 : customRadius.floatValue());
            }

        }
    }

    public final void setColor(int color) {
        // The colour goes into the drawable when one exists, because setBackgroundColor would
        // replace that background and lose the rounding.
        if (roundBackground != null) {
            roundBackground.setColor(color);
        } else {
            setBackgroundColor(color);
        }

    }

    public final void setColorRes(int res) {
        this.setColor(ContextCompat.getColor(this.getContext(), res));
    }

    public final void setCustomRadius(@Nullable Float customRadius) {
        this.customRadius = customRadius;
    }

    public final class RoundOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(@NonNull View view, @NonNull Outline outline) {
            // The default here is half the view's height, whatever its width; a custom radius is
            // used as given.
            float cornerRadius = RoundLinearLayout.this.getCustomRadius() == null ? (float) view.getHeight() / 2 : RoundLinearLayout.this.getCustomRadius();
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
        }
    }
}
