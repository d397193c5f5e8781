/*
 * Stand-in for EasingInterpolator of the com.daasuu.ei easing library, which no registry this
 * build reaches serves; shinebutton 0.1.7 animates its shine with
 * new EasingInterpolator(Ease.QUART_OUT). QUART_OUT is the only ease, so it maps t to 1 - (1 - t)^4.
 */
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {

    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float input) {
        float rest = 1 - input;
        return 1 - rest * rest * rest * rest;
    }
}
