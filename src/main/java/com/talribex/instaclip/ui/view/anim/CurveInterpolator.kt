package com.talribex.instaclip.ui.view.anim

import android.animation.TimeInterpolator

/**
 * An animation curve given as a function of the elapsed fraction.
 */
fun interface CurveInterpolator : TimeInterpolator
