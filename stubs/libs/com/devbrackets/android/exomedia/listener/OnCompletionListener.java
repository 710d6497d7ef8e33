// Stand-in for ExoMedia 4's OnCompletionListener (com.devbrackets.android:exomedia, not served).
package com.devbrackets.android.exomedia.listener;

/**
 * Told when the video has played to its end.
 */
public interface OnCompletionListener {
    void onCompletion();
}
