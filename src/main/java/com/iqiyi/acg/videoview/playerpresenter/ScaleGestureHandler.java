/*
 * Relays pinch gestures from a ScaleGestureDetector to a ScaleCallback as start, update and end
 * events carrying the scale. Each pinch starts at 1: updates send previousScale times the
 * detector's factor, and onScaleEnd resets both values to 1 before reporting.
 */
package com.iqiyi.acg.videoview.playerpresenter;

import android.view.ScaleGestureDetector;

/**
 * @description 处理视频缩放手势
 */
public class ScaleGestureHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    float previousScale = 1.0f;
    float currentScale = 1.0f;
    ScaleCallback presenter;

    public ScaleGestureHandler(ScaleCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        currentScale = previousScale * detector.getScaleFactor();
        if(presenter != null) {
            // 72: scaling
            presenter.onScaleEvent(72, currentScale);
        }
        // Returning false leaves the event unconsumed, so the detector keeps measuring its factor
        // from the span at the start of the pinch.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if(presenter != null) {
            // 71: scale started
            presenter.onScaleEvent(71, currentScale);
        }
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        previousScale = currentScale = 1f;
        if(presenter != null) {
            // 73: scale ended
            presenter.onScaleEvent(73, currentScale);
        }
    }

    public interface ScaleCallback {
        void onScaleEvent(int action, float scale);
    }
}
