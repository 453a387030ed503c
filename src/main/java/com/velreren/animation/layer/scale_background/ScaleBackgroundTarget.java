package com.velreren.animation.layer.scale_background;

import android.graphics.Rect;

/** What the scale-background animation draws into: the background's current bounds. */
interface ScaleBackgroundTarget {
    void setRect(Rect rect);
}
