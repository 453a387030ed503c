/*
 * Static entry point for screen metrics that forwards each call to one shared ScreenCompatDefault
 * instance, so all density and width caching lives there. dpToPx is computed here from that
 * instance's density rather than forwarded.
 */
package com.velreren.qyui.screen;

import android.content.Context;

public final class ScreenCompat {
     private static ScreenCompatDefault compat = new ScreenCompatDefault();


     public static long getTimestamp() {
          return compat.getTimestamp();
     }

     public static float getDensity() {
          return compat.getDensity();
     }

     public static int getDisplayWidth() {
          return compat.getDisplayWidth();
     }

     public static int[] queryDisplaySize(Context context) {
          return compat.queryDisplaySize(context);
     }


     public static float scale(float value) {
          return compat.scale(value);
     }

     /**
      * dp to pixels at the current density; the style engine's "px" sizes go through it.
      */
     public static float dpToPx(float value) {
          // Plain multiplication, without scale's halving or 0.5 offset: 10 at density 3.0 gives
          // 30.0.
          return value * compat.getDensity();
     }
}
