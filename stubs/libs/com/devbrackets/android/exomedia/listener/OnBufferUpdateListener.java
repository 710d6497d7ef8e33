// Stand-in for ExoMedia 4's OnBufferUpdateListener (com.devbrackets.android:exomedia, not served).
package com.devbrackets.android.exomedia.listener;

/**
 * Told about once a second how much of the video is buffered, in percent.
 */
public interface OnBufferUpdateListener {
    void onBufferingUpdate(int percent);
}
