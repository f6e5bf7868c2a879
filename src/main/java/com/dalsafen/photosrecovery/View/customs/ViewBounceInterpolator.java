/*
 * Maps animation time to progress that overshoots and oscillates before settling. amplitude sets
 * how slowly the swing decays and frequency sets how fast it oscillates.
 */
package com.dalsafen.photosrecovery.View.customs;

import android.view.animation.Interpolator;

/**
 * Damped bounce: -e^(-t/amplitude) * cos(frequency * t) + 1, settling at 1.
 */
public class ViewBounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public ViewBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At t=0 this gives 0. With amplitude 0.2 and frequency 20, t=1 gives about 0.997.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
