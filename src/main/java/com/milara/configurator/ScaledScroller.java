/*
 * A Scroller whose startScroll duration is multiplied by a settable scale, so a scale of 2 turns a
 * 250 ms scroll into 500 ms.
 */
package com.milara.configurator;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    /**
     * Defaults to 1, which leaves durations unchanged.
     */
    private double scale = 1;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Use the received duration multiplied by the scale factor
        super.startScroll(startX, startY, dx, dy, (int) (scale * duration));
    }
}
