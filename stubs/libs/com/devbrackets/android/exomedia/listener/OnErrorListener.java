// Stand-in for ExoMedia 4's OnErrorListener (com.devbrackets.android:exomedia, not served).
package com.devbrackets.android.exomedia.listener;

/**
 * Told when the video cannot be played; returns whether the error was handled.
 */
public interface OnErrorListener {
    boolean onError(Exception e);
}
