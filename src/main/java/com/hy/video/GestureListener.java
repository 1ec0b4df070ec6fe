/*
 * Callbacks for gesture handling: panning bounds, focal zoom, property changes, and single taps
 * that return a boolean.
 */
package com.hy.video;

import kotlin.Pair;

public interface GestureListener {
    Pair<Double, Double> getPanningBounds(double d);

    void onFocalZoom(float f, float f2, float f3, boolean z);

    void onPropertyChange(PropertyChange propertyChange, float f, float f2);

    boolean onSimpleTap();
}
