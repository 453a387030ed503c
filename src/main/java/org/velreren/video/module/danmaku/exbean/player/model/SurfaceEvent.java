/*
 * Player event, fixed at type 238, that reports a surface lifecycle step, which is create, change
 * or destroy. Size is attached through chained setters, which return this.
 */
package org.velreren.video.module.danmaku.exbean.player.model;

import org.velreren.video.module.player.model.PlayerEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SurfaceEvent extends PlayerEvent {

    public static final int EVENT_TYPE_CREATE = 0;
    public static final int EVENT_TYPE_CHANGE = 1;
    public static final int EVENT_TYPE_DESTROY = 2;
    public static final int EVENT_TYPE_DEFAULT = -1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SurfaceEventType {

    }

    /**
     * The constructor always overwrites this initializer, so an instance holds whatever sub-type
     * the caller passed.
     */
    private int surfaceEventType = EVENT_TYPE_DEFAULT;
    private int width;
    private int height;

    public SurfaceEvent(@SurfaceEventType int surfaceEventType) {
        super(238);
        this.surfaceEventType = surfaceEventType;
    }

    public int getHeight() {
        return height;
    }

    public int getSurfaceEventType() {
        return surfaceEventType;
    }

    public int getWidth() {
        return width;
    }


    /**
     * Fluent setter: new SurfaceEvent(EVENT_TYPE_CHANGE).width(1920).height(1080) yields a change
     * event sized 1920 by 1080; an unset dimension stays 0.
     */
    public SurfaceEvent height(int height) {
        this.height = height;
        return this;
    }

    @Override
    public String toString() {
        return "SurfaceEvent{" +
                "surfaceEventType=" + surfaceEventType +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    public SurfaceEvent width(int width) {
        this.width = width;
        return this;
    }
}
