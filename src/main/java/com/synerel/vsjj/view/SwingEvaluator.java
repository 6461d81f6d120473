/*
 * Ignores linear interpolation and returns (start - end) × e^(-5·fraction) ×
 * cos(2π·cyclesNumber·fraction): a swing that starts at start - end and dies out to about 0.7% of
 * it.
 */
package com.synerel.vsjj.view;

import android.animation.FloatEvaluator;
import android.support.annotation.NonNull;

public class SwingEvaluator extends FloatEvaluator {

    int cyclesNumber;

    public SwingEvaluator(int cyclesNumber) {
        this.cyclesNumber = cyclesNumber;
    }

    @NonNull
    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        double interpolation = ((startValue.floatValue() - endValue.floatValue()) * (Math.exp(-5 * fraction)));
        double swing = Math.cos(cyclesNumber * 2 * Math.PI * fraction);
        return (float) (interpolation * swing);
    }
}
