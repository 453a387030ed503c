/*
 * Integer codes 1 through 14 for ad UI events, one distinct value per event. The nested annotation
 * has source retention only, so it can tag int parameters or fields that carry these codes but
 * leaves no trace in compiled classes.
 */
package com.iqiyi.video.qyplayersdk.model.contants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdUiEventType {

    /**
     * Values run from 1 to 14 with no gaps, so a new event can take 15 and stay unique.
     */
    public final static int EVENT_BACK = 1;
    public final static int EVENT_PLAY = 2;
    public final static int EVENT_PAUSE = 3;
    public final static int EVENT_MUTE = 4;
    public final static int EVENT_VOLUME = 5;
    public final static int EVENT_SKIP_AD = 6;
    public final static int EVENT_DETAIL = 7;
    public final static int EVENT_CHANGE_SIZE = 8;
    public final static int EVENT_CHANGE_SCREEN_SIZE = 9;
    public final static int EVENT_CLOSE_WHOLE_CORNER = 10;
    public final static int EVENT_AD_PANEL_CLICK = 11;
    public final static int EVENT_AD_HIDE_CONTROL = 12;
    public final static int EVENT_MUTE_FORCE = 13;
    public final static int EVENT_VOLUME_FORCE = 14;


    @Retention(RetentionPolicy.SOURCE)
    public @interface adUiEventType {

    }


}
