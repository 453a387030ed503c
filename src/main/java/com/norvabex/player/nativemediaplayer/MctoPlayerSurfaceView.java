/*
 * Provides a translucent overlay SurfaceView whose Surface native code can get through
 * GetMctoSurface, and reports the surface size to native code. The holder callback records each
 * size change and sends it at once with the native view handle. SetNativeRenderHandle sends the
 * recorded size again and clears the pending flag. Inititalize must run before
 * SetNativeRenderHandle, which uses the callback that Inititalize creates.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MctoPlayerSurfaceView extends SurfaceView
{
    public MctoPlayerSurfaceView(Context context)
    {
        super(context);
    }

    public void Inititalize()
    {
        native_render_handle_ = 0;
        callback_ = new MctoPlayerSurfaceViewCallback(this.getContext());
        this.getHolder().addCallback(callback_);
        this.setZOrderMediaOverlay(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);

    }

    public void Unitialize()
    {
    }

    public void SetNativeRenderHandle(long native_render_handle) {
        native_render_handle_ = native_render_handle;

        // The resend uses native_view_ as its handle, so it goes to whatever SetNativeView last
        // set. surface_changed_ stays set until this resend happens.
        if(callback_.surface_changed_)
        {
            NativeRenderSurfaceChanged(native_view_, callback_.width_, callback_.height_);
            callback_.surface_changed_ = false;
        }
    }

    public void SetNativeView(long native_view)
    {
        native_view_ = native_view;
    }

    public Surface GetMctoSurface()
    {
        SurfaceHolder surfaceHolder = this.getHolder();
        Surface surface = surfaceHolder.getSurface();
        return surface;
    }
    private class MctoPlayerSurfaceViewCallback implements SurfaceHolder.Callback
    {
        public MctoPlayerSurfaceViewCallback(Context context)
        {
            context_ = context;
        }
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder)
        {
            is_surface_valid_ = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
        {
            surface_changed_ = true;
            width_ = width;
            height_ = height;
            // This is sent immediately even if native_view_ is still 0. The stored width and
            // height let SetNativeRenderHandle send them again later; for example, 1080 by 1920 is
            // stored and forwarded as 1080, 1920.
            NativeRenderSurfaceChanged(native_view_, width_, height_);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder)
        {
            is_surface_valid_ = false;
        }

        volatile boolean surface_changed_ = false;
        volatile boolean is_surface_valid_ = false;
        int width_ = 4;
        int height_ = 4;

        int frame_count_ = 0;
        long frame_count_time_ = System.currentTimeMillis();

        Context context_ = null;
    }

    private native void NativeRenderSurfaceChanged(long renderHandle, int width, int height);

    private volatile long native_render_handle_ = 0;
    private volatile long native_view_ = 0;

    private MctoPlayerSurfaceViewCallback callback_;
}
