package com.iqiyi.pay.wallet.scan.detection;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Java bridge to boxalign library based on JNI
 */

public class BoxAlignUtils {

    /**
     * Native call; it fills result and rect in place, so both must be non-null and result needs
     * room for four sides.
     */
    private native static boolean detectBoxLine(byte[] data, int width, int height, int cropRoiLeft, int cropRoiTop,
                                                int cropRoiRight, int cropRoiBottom, @NonNull boolean[] result, @NonNull Rect rect);


    static {
        // Runs once when the class is loaded; the native method cannot be called before the
        // library is loaded.
        System.loadLibrary("qyboxalign");
    }

    /**
     * detect if sides are aligned with some lines
     * @param grayArray 灰度图像
     * @param srcWidth width of image
     * @param srcHeight height of image
     * @param cropRect cropROI, orientation relative to image;
     *                 if cropRect is null, -1 is passed for every side
     * @return DetectionResult
     */
    public static DetectionResult detect(byte[] grayArray, int srcWidth, int srcHeight, @Nullable Rect cropRect) {
        int left;
        int top;
        int right;
        int bottom;
        // With no crop rectangle, -1 is passed on every side instead of a rectangle.
        if (cropRect == null) {
            left = -1;
            top = -1;
            right = -1;
            bottom = -1;
        } else {
            left = cropRect.left;
            top = cropRect.top;
            right = cropRect.right;
            bottom = cropRect.bottom;
        }

        DetectionResult result = new DetectionResult();
        result.aligned = detectBoxLine(grayArray, srcWidth, srcHeight, left, top,
                right, bottom, result.sidesAligned, result.box);

        return result;
    }


    public static class DetectionResult {
        public Bitmap bitmap = null;
        public boolean aligned = false;
        /**
         * Sides are indexed left, top, right, bottom, matching the order used in toString and the
         * box edges.
         */
        public boolean[] sidesAligned = new boolean[4];
        public Rect box = new Rect();

        @Override
        public String toString() {
            String content = "Result: aligned: " + aligned;
            content = content + "\n\t" + "Left: " + sidesAligned[0] + ", " + box.left;
            content = content + "\n\t" + "Top: " + sidesAligned[1] + ", " + box.top;
            content = content + "\n\t" + "Right: " + sidesAligned[2] + ", " + box.right;
            content = content + "\n\t" + "Bottom: " + sidesAligned[3] + ", " + box.bottom;
            return content;
        }
    }

}
