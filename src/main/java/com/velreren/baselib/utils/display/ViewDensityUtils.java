/*
 * Converts dp to pixels with a display density kept in a static field. The field is set the first
 * time a context's display metrics carry a positive density and densityDpi, and it is never
 * replaced afterwards. It also wraps layout inflation and reads the EXIF rotation of an image
 * file, returning null or 0 instead of throwing on the failures it handles.
 */
package com.velreren.baselib.utils.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.media.ExifInterface;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import org.velreren.basecore.utils.ExceptionUtils;

public class ViewDensityUtils {

    /**
     * Written only through cacheDensity and read without locking. Once it is set, later calls
     * ignore the density of whatever context they are given.
     */
    private static volatile DensityInfo cachedDensity;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static View inflateView(Context context, int layoutResId, ViewGroup parent) {
        View view = null;
        try {
            // With a non-null parent the view is attached to it and View.inflate returns the
            // parent. A RuntimeException during inflation yields null.
            view = View.inflate(context, layoutResId, parent);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return view;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            resources = Resources.getSystem();
        }
        if (resources == null) {
            return null;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // 只缓存第一次拿到的有效density
        cacheDensity(displayMetrics);

        return displayMetrics;
    }

    public static int dpToPx(@Nullable Context context, float dpValue) {
        if (context == null) {
            return dpToPx(dpValue);
        }
        float density = 0;
        if (cachedDensity != null) {
            density = cachedDensity.density;
        } else {
            DisplayMetrics displayMetrics = getDisplayMetrics(context);
            if (displayMetrics != null) {
                density = displayMetrics.density;
            }
        }

        // Adding 0.5 before truncating rounds to nearest for positive values: 10 dp at density
        // 2.625 is 26.25 + 0.5 = 26.75, which gives 26. When no density is found, density stays 0
        // and the result is 0.
        return (int) (dpValue * density + 0.5f);
    }

    public static int dpToPx(float dpValue) {
        float density = 0;
        if (cachedDensity != null) {
            density = cachedDensity.density;
        } else {
            // appContext is never assigned in this class, so without a cached density this path
            // uses the system display metrics.
            DisplayMetrics displayMetrics = appContext != null ? getDisplayMetrics(appContext)
                    : Resources.getSystem().getDisplayMetrics();
            // The system metrics are not passed to cacheDensity, so they are read again on each
            // call until a context-based call fills the cache.
            if (displayMetrics != null) {
                density = displayMetrics.density;
            }
        }

        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 只能是判断图像的旋转角度
     */
    @Deprecated
    public static int getExifRotation(String filePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);

            // Only the three rotation tags map to degrees. Mirrored or transposed orientations
            // leave 0, as does an IOException.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED: {
                    degree = 0;
                    break;
                }
            }
        } catch (IOException e) {

        }
        return degree;
    }

    private static void cacheDensity(DisplayMetrics displayMetrics) {
        if (displayMetrics != null && cachedDensity == null) {
            // Both fields must be positive before the holder is published, so metrics with zero
            // density leave the cache empty for a later try.
            DensityInfo densityInfo = new DensityInfo();
            densityInfo.densityDpi = displayMetrics.densityDpi;
            densityInfo.density = displayMetrics.density;

            // 拿得到才赋值
            if (densityInfo.isValid()) {
                cachedDensity = densityInfo;
            }
        }
    }

    private static class DensityInfo {
        public int densityDpi;
        public float density;

        public boolean isValid() {
            return densityDpi > 0 && density > .0f;
        }
    }
}
