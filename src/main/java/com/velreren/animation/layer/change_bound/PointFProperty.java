package com.velreren.animation.layer.change_bound;

import android.graphics.PointF;
import android.util.Property;

/**
 * A write-only point property for the change-bounds animation: an animator along a path sets the
 * point on the view; reading gives null.
 */
abstract class PointFProperty<T> extends Property<T, PointF> {

    PointFProperty() {
        super(PointF.class, "point");
    }

    @Override
    public PointF get(T object) {
        return null;
    }
}
