/*
 * Draws native video frames through a GLSurfaceView. Inititalize configures an OpenGL ES 2 context
 * and installs a renderer that redraws continuously on the GL thread. Each frame clears to
 * transparent black and, once SetNativeRenderHandle has given a non-zero handle, calls native
 * drawing. The renderer's flag makes sure native code receives the current size before the first
 * frame after a size change or a handle change. Unitialize releases the native renderer on the GL
 * thread.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MctoPlayerGLSurfaceView extends GLSurfaceView
{

    public MctoPlayerGLSurfaceView(Context context)
    {
        super(context);
    }

    public void Inititalize()
    {
        native_render_handle_ = 0;
        render_ = new MctoPlayerGLSurfaceViewRender(this.getContext());
        // The client version and config chooser must be set before setRenderer. The chooser asks
        // for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no stencil,
        // matching the translucent holder format set below.
        this.setEGLContextClientVersion(2);
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        this.setRenderer(render_);
        this.setRenderMode(RENDERMODE_CONTINUOUSLY);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.setZOrderMediaOverlay(true);
        requestRender();
    }

    public void Unitialize()
    {
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                // queueEvent runs this on the GL thread, where the render context is current,
                // after any events queued before it.
                NativeUnitRender(native_render_handle_);
            }
        });
    }

    public void SetNativeRenderHandle(long native_render_handle)
    {
        if(native_render_handle_ != native_render_handle) {
            native_render_handle_ = native_render_handle;
            // Clearing the flag makes the next onDrawFrame send the stored size to the new handle
            // before drawing with it.
            render_.SetNotifySurfaceChanged(false);
        }
    }

    public void Sleep()
    {
        // Unlike Unitialize, Sleep and Wakeup call native code on the caller's thread, not the GL
        // thread.
        NativeSleep(native_render_handle_);
    }

    public void Wakeup()
    {
        NativeWakeup(native_render_handle_);
    }

    private class MctoPlayerGLSurfaceViewRender implements GLSurfaceView.Renderer
    {
        public MctoPlayerGLSurfaceViewRender(Context context)
        {
            context_ = context;
        }
        public void SetNotifySurfaceChanged(boolean notify)
        {
            notify_surface_changed = notify;
        }
        /**
         * 绘制每帧调用
         */
        @Override
        public void onDrawFrame(GL10 gl) {

            Log.d("onDrawFrame_enter:", "enter");

            long frame_draw_enter_time = System.currentTimeMillis();
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // The pending size is sent before drawing, so native code knows the viewport first.
            // With a zero handle a frame is only cleared.
            if (native_render_handle_ != 0)
            {
                if (!notify_surface_changed)
                {
                    NativeRenderSurfaceChanged(native_render_handle_, width_, height_);
                    notify_surface_changed = true;
                }

                NativeRenderDrawFrame(native_render_handle_);
            }

            frame_count_++;
            long frame_draw_leave_time = System.currentTimeMillis();
            Log.d("onDrawFrame_cost", "cost:  " + (frame_draw_leave_time - frame_draw_enter_time));
        }

        /**
         * 尺寸变化时调用
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.d("MctoPlayerGLSurfaceViewRender","onSurfaceChanged");
            GLES20.glViewport(0, 0, width, height);
            width_ = width;
            height_ = height;
            notify_surface_changed = false;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.d("MctoPlayerGLSurfaceViewRender","onSurfaceCreated");
        }

        volatile boolean notify_surface_changed = false;
        int width_ = 4;
        int height_ = 4;

        int frame_count_ = 0;
        long frame_count_time_ = System.currentTimeMillis();

        Context context_ = null;
    }

    private native long NativeInitRender(int width, int height);
    private native void NativeRenderSurfaceChanged(long renderHandle, int width, int height);
    private native void NativeRenderDrawFrame(long renderHandle);

    private native void NativeUnitRender(long renderHandle);
    private native void NativeSleep(long renderHandle);
    private native void NativeWakeup(long renderHandle);

    private volatile long native_render_handle_ = 0;

    private MctoPlayerGLSurfaceViewRender render_ = null;
}
