/*
 * Eases an animation with the damped curve 1 - e^(-t/amplitude) * cos(frequency * t), which starts
 * at 0, overshoots 1, then swings around 1 with shrinking bounces.
 */
package com.spotify.bucks.utils;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }


}
