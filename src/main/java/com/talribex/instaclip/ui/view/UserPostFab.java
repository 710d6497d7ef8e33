/*
 * A floating action button that ignores setTranslationY calls while changeTranslationEnabled is
 * false. applyTranslationY always writes the value, and UserFabScrollBehavior also skips its
 * animations while the flag is off.
 */
package com.talribex.instaclip.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class UserPostFab extends FloatingActionButton {

    public UserPostFab(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Skips the flag check in the override below.
     */
    public final void applyTranslationY(float translationY) {
        super.setTranslationY(translationY);
    }

    public boolean changeTranslationEnabled = true;

    public final void setChangeTranslationEnabled(boolean changeTranslationEnabled) {
        this.changeTranslationEnabled = changeTranslationEnabled;
    }

    @Override
    public void setTranslationY(float translationY) {
        if (changeTranslationEnabled) {
            super.setTranslationY(translationY);
        }
    }
}
