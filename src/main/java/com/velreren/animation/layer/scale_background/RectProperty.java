package com.velreren.animation.layer.scale_background;

import android.graphics.Rect;
import android.util.Property;

/** A rectangle property of the scale-background animation; the subclass writes and reads it. */
abstract class RectProperty<T> extends Property<T, Rect> {

    RectProperty() {
        super(Rect.class, "rect");
    }
}
