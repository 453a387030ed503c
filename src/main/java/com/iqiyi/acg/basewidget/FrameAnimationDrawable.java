package com.iqiyi.acg.basewidget;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

/**
 * Plays the frames and notifies the {@link AnimationCallback} on start and
 * when the last frame is reached.
 */
public class FrameAnimationDrawable extends AnimationDrawable{

    private int totalDuration;
    private AnimationCallback listener;
    /**
     * Created on the thread that builds the drawable, so the check runs on that thread's looper.
     */
    private Handler handler = new Handler();
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Polls at a fixed delay until the current frame is the last one, then notifies once
            // and stops polling.
            if(getFrame(getNumberOfFrames() - 1) != getCurrent()){
                scheduleNextFrame();
            }else {
                stopLoop();
            }
        }
    };

    private void stopLoop(){
        if(listener != null) {
            listener.onFinish();
        }
        // Removes only pending posts; the frame animation itself keeps its own play mode.
        handler.removeCallbacks(frameRunnable);
    }

    @Override
    public void start() {
        super.start();
        scheduleNextFrame();
        if(listener != null){
            listener.onStart();
        }
    }

    @Override
    public void stop() {
        super.stop();
        handler.removeCallbacks(frameRunnable);
    }

    /**
     * Uses the longest single frame duration as the poll delay rather than the sum of all frames.
     */
    private int computeTotalDuration(){
        for(int i = 0; i < getNumberOfFrames(); i++){
            totalDuration = Math.max(getDuration(i), totalDuration);
        }
        //the cached and returned delay is capped at 1s.
        totalDuration = Math.min(1000, totalDuration);
        return totalDuration;
    }

    private void scheduleNextFrame(){
        // A zero cached value triggers computation; the capped maximum is cached, so every
        // delay is limited to 1 s.
        handler.postDelayed(frameRunnable, totalDuration == 0 ? computeTotalDuration() : totalDuration);
    }

    public FrameAnimationDrawable() {
        super();
    }

    public FrameAnimationDrawable(AnimationDrawable animationDrawable) {
        this();
        if(animationDrawable != null){
            for(int i = 0; i < animationDrawable.getNumberOfFrames(); i++){
                // Copies frame references and durations; the drawables are shared, not duplicated.
                addFrame(animationDrawable.getFrame(i), animationDrawable.getDuration(i));
            }
        }
    }

    public void setListener(AnimationCallback listener) {
        this.listener = listener;
    }



    public interface AnimationCallback {
        void onStart();
        void onFinish();
    }


}
