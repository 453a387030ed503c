/*
 * Reads display density, width and size from Android's system resources and WindowManager, keeping
 * the service, the metrics objects and the results in instance fields. Density and width are read
 * again on every call while sizeLocked is false. A failed read leaves the last value in place, or
 * 2.0 for density. scale converts values using that density.
 */
package com.velreren.qyui.screen;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.velreren.qyui.config.AppConfig;
import com.velreren.qyui.util.Logger2;

class ScreenCompatDefault {

     private volatile DisplayMetrics systemMetrics;

     /**
      * Returned directly by queryDisplaySize, so every caller shares this one array and sees later
      * overwrites.
      */
     private int[] sizeBuffer = new int[2];
     private volatile boolean sizeLocked = false;
     /**
      * Fallback density, used until the system metrics are read successfully.
      */
     private float density = 2.0F;
     private volatile long timestamp;
     private volatile int cachedWidth;
     private WindowManager windowManager;
     private DisplayMetrics displayMetrics;
     private Point displaySize;
     private Application application;


     public long getTimestamp() {
          return this.timestamp;
     }

     public DisplayMetrics getSystemMetrics() {
          try {
               if (this.systemMetrics == null) {
                    this.systemMetrics = Resources.getSystem().getDisplayMetrics();
               }
          } catch (Exception ex) {
               Logger2.errorWithThrowable("ScreenCompatDefault", ex);
          }

          return this.systemMetrics;
     }

     float getDensity() {
          try {
               if (!this.sizeLocked) {
                    DisplayMetrics metrics = this.getSystemMetrics();
                    if (metrics != null) {
                         this.density = metrics.density;
                    }
               }
          } catch (Exception ex) {
               Logger2.errorWithThrowable("ScreenCompatDefault", ex);
          }

          return this.density;
     }

    public int getDisplayWidth() {
        // Width is queried again unless it is locked with a nonzero cached value, so a zero from a
        // failed query is retried on the next call.
        if (!this.sizeLocked || this.cachedWidth == 0) {
            if (this.application != null) {
                this.cachedWidth = this.queryDisplayWidth(this.application);
            } else {
                // Without an Application, the app-wide context from AppConfig supplies the
                // WindowManager.
                this.cachedWidth = queryDisplayWidth(AppConfig.getContext());
            }
        }
        return this.cachedWidth;
    }


     int queryDisplayWidth(Context context) {
          if (this.windowManager == null) {
               this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
          }

          try {
               if (this.displayMetrics == null) {
                    this.displayMetrics = new DisplayMetrics();
               }

               // API 17 and later use getRealMetrics, which reports the full display including
               // system decoration areas; older versions fall back to getMetrics.
               if (Build.VERSION.SDK_INT >= 17) {
                    this.windowManager.getDefaultDisplay().getRealMetrics(this.displayMetrics);
               } else {
                    this.windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
               }

               Logger2.debug("ScreenCompatDefault", "getDisplayWidth get from displayMetrics:", this.displayMetrics.widthPixels);
               return this.displayMetrics.widthPixels;
          } catch (Exception ex) {
               // When AppConfig.isDebug4() is true the failure is rethrown wrapped in
               // ScreenRuntimeException. Otherwise 0 is returned, and getDisplayWidth stores that
               // 0.
               if (AppConfig.isDebug4()) {
                    throw new ScreenCompatDefault.ScreenRuntimeException(ex);
               } else {
                    return 0;
               }
          }

     }

     int[] queryDisplaySize(Context context) {
          try {
               if (this.windowManager == null) {
                    this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
               }

               Display display = this.windowManager.getDefaultDisplay();
               if (this.displaySize == null) {
                    this.displaySize = new Point();
               }

               display.getSize(this.displaySize);
               this.sizeBuffer[0] = this.displaySize.x;
               this.sizeBuffer[1] = this.displaySize.y;
          } catch (Exception ex) {
               Logger2.errorWithThrowable("ScreenCompatDefault", ex);
          }

          return this.sizeBuffer;
     }


     public float scale(float value) {
          return this.scaleValue(value);
     }

     private float scaleValue(float value) {
          // Exactly 1 and 0 pass through unchanged and skip the density conversion and offset.
          if (value == 1.0F) {
               return value;
          }else if (value == 0.0F) {
               return 0.0F;
          } else {
               // Halves the value, multiplies by density and adds 0.5 so that truncating to int
               // rounds the result. For example, 7 at density 3.0 gives 7 / 2 * 3 + 0.5 = 11.0.
               return value / 2.0F * this.getDensity() + 0.5F;
          }
     }

     static class ScreenRuntimeException extends RuntimeException {
          public ScreenRuntimeException(Exception cause) {
               super(cause);
          }
     }
}
