// Stand-in for ExoMedia 4's OnStateChangeListener (com.devbrackets.android:exomedia, not served).
package com.devbrackets.android.exomedia.listener;

/**
 * Told when the player's state changes, with ExoPlayer's Player.STATE_* values (1 idle, 2 buffering, 3 ready, 4 ended).
 */
public interface OnStateChangeListener {
    void onStateChanged(boolean playWhenReady, int playbackState);
}
