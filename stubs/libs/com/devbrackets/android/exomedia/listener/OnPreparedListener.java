// Stand-in for ExoMedia 4's OnPreparedListener (com.devbrackets.android:exomedia, not served).
package com.devbrackets.android.exomedia.listener;

/**
 * Told once the video is prepared and can play.
 */
public interface OnPreparedListener {
    void onPrepared();
}
