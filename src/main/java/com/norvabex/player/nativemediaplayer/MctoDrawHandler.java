/*
 * Forwards surface lifecycle events to native code on the Looper this handler is constructed with.
 * SurfaceCreate, SurfaceDestroy and SurfaceChanged pack their arguments into messages.
 * handleMessage passes each message to HandleMessage, which calls the matching native method with
 * the handle from SetNativeViewHandler. That handle is read when a message is handled, so it must
 * be set before the events are processed.
 */
package com.norvabex.player.nativemediaplayer;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Choreographer;
import android.view.SurfaceHolder;

public class MctoDrawHandler extends Handler {
    public final static int Msg_ = 100;
    public final static int Msg_SurfaceCreated = 0;
    public final static int Msg_SurfaceDestroyed = 1;
    public final static int Msg_SurfaceChanged = 2;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class FrameCallback implements Choreographer.FrameCallback {
        @Override
        public void doFrame(long frameTimeNanos) {
            Message message = new Message();
            message.what = Msg_SurfaceDestroyed;
            MctoDrawHandler.this.HandleMessage(message);
        }
    }
    /**
     * Volatile, so a handle set on another thread is seen by the looper thread. It is read when
     * each message is handled, not when the message is sent.
     */
    private volatile long native_view_handle_ = 0;
    private FrameCallback frameCallback = new FrameCallback();

    public MctoDrawHandler(Looper looper)
    {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        HandleMessage(msg);
    }

    /**
     * Capitalised name, so this does not override Handler.handleMessage; handleMessage forwards
     * messages sent through sendMessage to it.
     */
    public void HandleMessage(Message msg) {

        // Calling HandleMessage directly runs the native call on the caller's thread instead of
        // the looper's. A what value not in 0..2 throws.
        switch(msg.what)
        {
            case Msg_SurfaceCreated:
                Log.i("CLog", "MctoDrawHandler.Msg_SurfaceCreated");
                SurfaceHolder surfaceHolder = (SurfaceHolder)msg.obj;
                NativeSurfaceCreated(native_view_handle_, surfaceHolder);
                break;
            case Msg_SurfaceDestroyed:
                Log.i("CLog", "MctoDrawHandler.Msg_SurfaceDestroyed");
                NativeSurfaceDestroyed(native_view_handle_);
                break;
            case Msg_SurfaceChanged:
                int width = msg.arg1;
                int height = msg.arg2;

                Log.i("CLog", "MctoDrawHandler.Msg_SurfaceChanged:" + width + ","+height);
                NativeSurfaceChanged(native_view_handle_, width, height);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + msg.what);
        }

    }

    public void SetNativeViewHandler(long  native_view_handle)
    {
        native_view_handle_ = native_view_handle;
    }
    public void SurfaceCreate(SurfaceHolder surfaceHolder)
    {
        // obtainMessage takes a pooled message already targeted at this handler.
        Message msg = this.obtainMessage();
        msg.what = Msg_SurfaceCreated;
        msg.obj = surfaceHolder;
        this.sendMessage(msg);
    }

    public void SurfaceDestroy()
    {
        Message msg = this.obtainMessage();
        msg.what = Msg_SurfaceDestroyed;
        this.sendMessage(msg);
    }

    /**
     * reserved is not carried in the message, and only width and height reach NativeSurfaceChanged
     * through arg1 and arg2. So SurfaceChanged(1280, 720, x) delivers 1280 and 720.
     */
    public void SurfaceChanged(int width, int height, int reserved)
    {
        Message msg = this.obtainMessage();
        msg.what = Msg_SurfaceChanged;
        msg.arg1 = width;
        msg.arg2 = height;
        this.sendMessage(msg);
    }

    private native void NativeSurfaceCreated(long renderHandle, SurfaceHolder surfaceHolder);
    private native void NativeSurfaceDestroyed(long renderHandle);
    private native void NativeSurfaceChanged(long renderHandle, int windth, int height);
    private native void NativeDrawFrame(long renderHandle);
    private native void NativeSleep(long renderHandle);
    private native void NativeWakeup(long renderHandle);
}
