/*
 * Contract between the player core and a view that renders video. The view reports surface
 * lifecycle through SurfaceCallback, hands out Surface objects through SurfaceProvider, and
 * accepts video size, scale type, offset and full-screen margin requests.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.Surface;
import android.view.View;

public interface RenderView {
    interface SurfaceProvider {
        @Nullable
        Surface getSurface();
    }

    /**
     * Callbacks receive a provider rather than a Surface; calling getSurface on it gives the
     * Surface to draw into.
     */
    interface SurfaceCallback {
        void onSurfaceAvailable(@NonNull SurfaceProvider provider, int width, int height);

        void onSurfaceChanged(@NonNull SurfaceProvider provider, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull SurfaceProvider provider);
    }

    void addSurfaceCallback(@NonNull SurfaceCallback callback);

    void setUseSameSurface(boolean isUseSameSurfaceTexture);

    Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter();

    int getRenderHeight();

    int getRenderWidth();

    int getScaleType();

    void setFullScreenTopBottomMargin(Pair<Integer, Integer> topBottomMargin);

    void setZOrderTop(boolean upper);

    void setVideoSize(int width, int height, int source, int scaleType, boolean isFullScreenMode, int progress);

    void setKeepSurface(boolean keepSurface);

    void onVideoSizeChanged(int width, int height);

    /**
     * 按偏移量调整视频位置
     *
     * @param offsetX 平移距离
     * @param offsetY 平移距离
     */
    void setVideoViewOffset(Integer offsetX, Integer offsetY);

    View getView();

    int getType();
}
