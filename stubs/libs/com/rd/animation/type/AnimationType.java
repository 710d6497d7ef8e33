// Stand-in for PageIndicatorView's AnimationType (com.romandanylyk:pageindicatorview, not served).
package com.rd.animation.type;

/**
 * How the selection moves between dots. The stand-in view draws every type as an immediate move.
 */
public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
