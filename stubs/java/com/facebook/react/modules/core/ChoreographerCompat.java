/** Stand-in for React Native's ChoreographerCompat, which the served react-native 0.20.1 lacks: frame callbacks on the platform Choreographer of the calling (looper) thread. */
package com.facebook.react.modules.core;

import android.view.Choreographer;

public class ChoreographerCompat {
    private static ChoreographerCompat sInstance;
    /**
     * The stub always uses the platform Choreographer and has no Handler fallback, unlike React
     * Native's ChoreographerCompat, which posts through a Handler before Jelly Bean.
     */
    private final Choreographer mChoreographer = Choreographer.getInstance();

    public static synchronized ChoreographerCompat getInstance() {
        if (sInstance == null) {
            sInstance = new ChoreographerCompat();
        }
        return sInstance;
    }

    public void postFrameCallback(FrameCallback callback) {
        mChoreographer.postFrameCallback(callback.getFrameCallback());
    }

    public void postFrameCallbackDelayed(FrameCallback callback, long delayMillis) {
        mChoreographer.postFrameCallbackDelayed(callback.getFrameCallback(), delayMillis);
    }

    public void removeFrameCallback(FrameCallback callback) {
        mChoreographer.removeFrameCallback(callback.getFrameCallback());
    }

    public abstract static class FrameCallback {
        private Choreographer.FrameCallback mFrameCallback;

        Choreographer.FrameCallback getFrameCallback() {
            if (mFrameCallback == null) {
                mFrameCallback = new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {
                        FrameCallback.this.doFrame(frameTimeNanos);
                    }
                };
            }
            return mFrameCallback;
        }

        public abstract void doFrame(long frameTimeNanos);
    }
}
