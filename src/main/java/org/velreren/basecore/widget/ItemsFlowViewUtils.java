/*
 * Adds one ItemsFlowView for a key to a container once its image has loaded, removes it again, and
 * scales item bitmaps. A process-wide list of completed keys, filled when a view finishes its last
 * wave, keeps a key from being played twice.
 */
package org.velreren.basecore.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class ItemsFlowViewUtils {

    /**
     * Static, so completed keys last for the process; nothing in this class clears it.
     */
    private static List<String> completedList = new ArrayList<>();

    public static void addItemFlowToViewGroup(final String key, final ViewGroup viewGroup, String url, final String direction, final String speed, final String counts) {
        if (viewGroup == null) return;

        // Only the last child is checked; on an empty group getChildAt(-1) returns null, so the
        // check passes.
        if (viewGroup.getChildAt(viewGroup.getChildCount() - 1) instanceof ItemsFlowView) {
            return;
        }

        if (completedList.contains(key)) return;

        // The load is asynchronous, so the success handler repeats both checks, which may have
        // changed in the meantime; a failed load adds nothing.
        ImageLoader.loadImage(viewGroup.getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int code) {
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (viewGroup.getChildAt(viewGroup.getChildCount() - 1) instanceof ItemsFlowView || completedList.contains(key)) {
                    return;
                }
                ItemsFlowView view = new ItemsFlowView(viewGroup.getContext());
                view.setKey(key);
                view.setBitmapItem(bitmap);

                // Only "down_up" changes the direction; every other value keeps the default DOWN.
                if ("down_up".equals(direction)) {
                    view.setDirection(ItemsFlowView.DIRECTION.UP);
                }

                view.setSpeed(speed);

                view.setShowTimes(StringUtils.toInt(counts));
                viewGroup.addView(view);
            }
        });
    }

    public static void complete(String key) {
        completedList.add(key);
    }

    public static void removeItemFlowFromViewGroup(final ViewGroup viewGroup) {
        if (viewGroup == null) return;

        // Views are removed on the main thread; from any other thread the removal is posted to the
        // group's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View child = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
            if (child instanceof ItemsFlowView) {
                viewGroup.removeView(child);
            }
        } else {
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    View child = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                    if (child instanceof ItemsFlowView) {
                        viewGroup.removeView(child);
                    }
                }
            });
        }
    }

    /**
     * Scales both axes by r with filtering, so a 100x60 bitmap with r = 0.8 becomes 80x48. On
     * failure, debug builds rethrow and other builds fall back to the unscaled input.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float r) {
        try {
            Matrix m = new Matrix();
            m.postScale(r, r);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (Throwable t) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException(t);
            }
        }
        return bitmap;
    }
}
