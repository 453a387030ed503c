package com.velreren.qyui.util;

import com.facebook.drawee.generic.RoundingParams;

/**
 * Fresco rounding checks for the Kotlin renders. (The Kotlin build reads Fresco's classes from the
 * build's own output folder, where it can't see nested classes such as RoundingMethod.)
 */
public class RoundingMethods {

    /** Whether the params round by drawing the overlay colour over the corners. */
    public static boolean isOverlayColor(RoundingParams params) {
        return params != null && params.getRoundingMethod() == RoundingParams.RoundingMethod.OVERLAY_COLOR;
    }
}
