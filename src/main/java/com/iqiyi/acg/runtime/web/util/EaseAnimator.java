package com.iqiyi.acg.runtime.web.util;

/**
 * Class for easing elements' animation
 */
public class EaseAnimator implements RepeatTimer.TickListener {

    private AnimationListener listener = null;
    private RepeatTimer timer = null;
    private float startValue = 0, endValue = 0;
    private int totalFrames = 0, frame = 0;

    public EaseAnimator(AnimationListener _listener) {
         listener = _listener;
    }

    /**
     * Start animating from the start value to the end value
     * @param start start value
     * @param end end value
     * @param timeMs animation length
     */
    public void start(float start, float end, int timeMs) {
        // Starting over cancels any running animation and so fires onCancel first.
        cancel();
        // one frame per 20 ms of animation length
        frame = 0;
        // Frames come from duration at 20 ms each, but ticks fire every 16 ms, so playback is
        // shorter: 200 ms gives 10 frames in about 176 ms.
        totalFrames = Math.max(1, (int) Math.ceil(timeMs / 20.));
        startValue = start;
        endValue = end;
        if (listener != null) {
            listener.onStart();
            listener.onUpdate(startValue);
        }
        timer = new RepeatTimer(this);
        timer.start(16);
    }

    /**
     * Cancel the animation with callback
     */
    public void cancel() {
        if (timer != null) {
            timer.stop();
            timer = null;
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public void onTick() {
        // calculation
        float diff = endValue - startValue;
        // t runs from -1 to 0, so the ease-out quintic 1 + t^5 goes 0 to 1; the last tick gives
        // exactly endValue.
        float t = ((float)frame++ / (float)totalFrames) - 1;
        float value = startValue + diff * (1 + t * t * t * t * t);
        // call update
        if (listener != null) {
            listener.onUpdate(value);
        }
        // check end
        if (frame > totalFrames) {
            if (timer != null) {
                timer.stop();
                timer = null;
            }
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    public interface AnimationListener {
        /**
         * Called when animation starts
         */
        void onStart();
        /**
         * Called when animation ends
         */
        void onFinish();
        /**
         * Called when animation is canceled
         */
        void onCancel();
        /**
         * Called on every update tick
         * @param value value updated
         */
        void onUpdate(float value);
    }
}
