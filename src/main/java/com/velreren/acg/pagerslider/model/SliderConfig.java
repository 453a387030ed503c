package com.velreren.acg.pagerslider.model;

/**
 * How a slider panel closes: the share of its width the content must be dragged past, or the
 * fling speed (px/s) that closes it sooner, and whether a drag must start at the left edge.
 */
public class SliderConfig {

    private float distanceThreshold = 0.25f;
    private float velocityThreshold = 2000f;
    private boolean edgeOnly = false;

    public float getDistanceThreshold() {
        return distanceThreshold;
    }

    public float getVelocityThreshold() {
        return velocityThreshold;
    }

    public boolean isEdgeOnly() {
        return edgeOnly;
    }
}
