/*
 * Adapts ScaleBackgroundTarget as a Rect-valued property. Setting a value forwards it to the
 * target's setRect.
 */
package com.velreren.animation.layer.scale_background;

import android.graphics.Rect;

final class ScaleBackgroundHandler$1 extends RectProperty<ScaleBackgroundTarget> {
    public void set(ScaleBackgroundTarget target, Rect rect) {
        target.setRect(rect);
    }

    public Rect get(ScaleBackgroundTarget scaleBackgroundTarget) {
        return null;
    }
}
