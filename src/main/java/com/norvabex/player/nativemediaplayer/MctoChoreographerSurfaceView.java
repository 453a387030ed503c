/*
 * Renders into a SurfaceView from its own HandlerThread. The SurfaceHolder callbacks only post
 * messages, and the handler thread creates and releases an EGL context for the surface. It also
 * drives native drawing once per vsync through a Choreographer frame callback that posts itself
 * again. Because Choreographer.getInstance is called on the handler thread, frame callbacks run
 * there too, in turn with the surface messages. Inititalize must be called for surface events to
 * arrive, SetNativeRenderHandle supplies the renderer, and Unitialize stops the thread.
 */
package com.norvabex.player.nativemediaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Choreographer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MctoChoreographerSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    public final static int Msg_ = 100;
    public final static int Msg_SurfaceCreated = 0;
    public final static int Msg_SurfaceDestroyed = 1;
    public final static int Msg_SurfaceChanged = 2;

    public MctoChoreographerSurfaceView(Context context)
    {
        super(context);
        // The thread is started here and quit in Unitialize, so each instance keeps one thread
        // alive until then.
        handler_thread_ = new HandlerThread("");
        handler_thread_.start();

        mcto_draw_handler_ = new Handler(handler_thread_.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Each branch runs on the handler thread. A what value outside 0..2, Msg_
                // included, throws.
                switch (msg.what)
                {
                    case Msg_SurfaceCreated:
                        Log.i("CLog", "MctoDrawHandler.Msg_SurfaceCreated");
                        break;
                    case Msg_SurfaceDestroyed:
                        Log.i("CLog", "MctoDrawHandler.Msg_SurfaceDestroyed");
                        // Passes the current context even when it is zero, and the field is
                        // reset afterwards.
                        UnInitEGLContext(mcto_egl_context_);
                        mcto_egl_context_ = 0;
                        break;
                    case Msg_SurfaceChanged:
                        surface_width_ = msg.arg1;
                        surface_height_ = msg.arg2;
                        Log.i("CLog", "MctoDrawHandler.Msg_SurfaceChanged:" + surface_width_ + "," + surface_height_);

                        // A new size replaces the EGL context. The old one is released before one
                        // is created for the holder's current surface, so only one context is live
                        // at a time.
                        if (mcto_egl_context_ != 0)
                            UnInitEGLContext(mcto_egl_context_);

                        SurfaceHolder surfaceHolder = (SurfaceHolder)msg.obj;
                        mcto_egl_context_ = InitEGLContext(surfaceHolder.getSurface());
                        // The size goes to native code here only if a render handle is already
                        // set. Otherwise the false flag makes the next frame callback send it
                        // first. For example, surfaceChanged(holder, fmt, 1920, 1080) arrives here
                        // as arg1 1920 and arg2 1080.
                        notify_surface_changed_ = false;

                        if (native_render_handle_ != 0)
                        {
                            NativeSurfaceChanged(native_render_handle_, surface_width_, surface_height_);
                            notify_surface_changed_ = true;
                        }
                        // doFrame posts itself again, so removing before posting keeps a single
                        // callback chain. Without this, each repeated size change would add
                        // another chain. No chain starts when InitEGLContext returned 0.
                        Choreographer.getInstance().removeFrameCallback(frameCallback);
                        if (mcto_egl_context_ != 0)
                            Choreographer.getInstance().postFrameCallback(frameCallback);
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + msg.what);
                }
            }
        };
    }

    public void Inititalize()
    {
        // Without this registration no surface message is ever sent, so nothing is drawn.
        this.getHolder().addCallback(this);
        this.setZOrderMediaOverlay(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void Unitialize()
    {
        // quitSafely lets messages that are already due finish, then stops the looper. Messages
        // sent to mcto_draw_handler_ after that are dropped.
        handler_thread_.quitSafely();
    }

    /**
     * The field is written on the caller's thread and read on the handler thread, hence volatile.
     * A value of 0 makes frames skip drawing.
     */
    public void SetNativeRenderHandle(long native_render_handle)
    {
        if (native_render_handle_ != native_render_handle)
        {
            native_render_handle_ = native_render_handle;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Log.i("MctoChoreographerSurfaceView", "surfaceChanged");

        Message msg = mcto_draw_handler_.obtainMessage();
        msg.what = Msg_SurfaceChanged;
        // The holder is passed instead of its surface, so the surface is fetched on the handler
        // thread when the message is handled.
        msg.obj = holder;
        msg.arg1 = width;
        msg.arg2 = height;
        mcto_draw_handler_.sendMessage(msg);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.i("MctoChoreographerSurfaceView", "surfaceCreated");
        Message msg = mcto_draw_handler_.obtainMessage();
        msg.what = Msg_SurfaceCreated;
        msg.obj = holder;
        mcto_draw_handler_.sendMessage(msg);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.i("MctoChoreographerSurfaceView", "surfaceDestroyed");
        Message msg = mcto_draw_handler_.obtainMessage();
        msg.what = Msg_SurfaceDestroyed;
        mcto_draw_handler_.sendMessage(msg);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class FrameCallback implements Choreographer.FrameCallback
    {
        @Override
        public void doFrame(long frameTimeNanos)
        {
            // Draws only while both a renderer and an EGL context exist. After a destroy the
            // context is 0, so the chain keeps posting itself but draws nothing until the next
            // size change.
            if (native_render_handle_ != 0 && mcto_egl_context_ != 0)
            {
                if (!notify_surface_changed_)
                {
                    NativeSurfaceChanged(native_render_handle_, surface_width_, surface_height_);
                    notify_surface_changed_ = true;
                }
                NativeRenderDrawFrame(native_render_handle_, mcto_egl_context_);
            }
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }
    private native long InitEGLContext(Surface surface);
    private native void UnInitEGLContext(long egl_context);

    private native long NativeInitRender(int width, int height);
    private native void NativeRenderDrawFrame(long renderHandle, long egl_context);

    private native void NativeSurfaceChanged(long renderHandle, int windth, int height);

    private native void NativeUnitRender(long renderHandle);
    private native void NativeSleep(long renderHandle);
    private native void NativeWakeup(long renderHandle);

    private volatile long native_render_handle_ = 0;
    private HandlerThread handler_thread_ = null;
    private Handler mcto_draw_handler_ = null;

    private volatile boolean update_draw_danmauku_ = false;
    private volatile boolean notify_surface_changed_ = false;

    private int surface_width_ = 0;
    private int surface_height_ = 0;

    private long mcto_egl_context_ = 0;

    private FrameCallback frameCallback = new FrameCallback();
}
