/*
 * Message object carrying a navigation action string, a type, an optional Bundle payload, a delay
 * and a Lottie animation name; the constants supply the action strings. setAction and setData
 * return this, so they can be chained after construction. setType and setLottieName return
 * nothing.
 */
package org.velreren.video.module.event.navi;

import android.os.Bundle;

public class NavigationMessageEvent {
    public static final String HOTSPOT_ACTION_RESET = "org.velreren.video.navi.reset";

    public static final String HOTSPOT_ACTION_REFRESH = "org.velreren.video.navi.refresh";

    public static final String HOTSPOT_ACTION_SWITCH = "org.velreren.video.navi.switch";

    public static final String ACTION_REC_ARROW = "org.velreren.video.navi.rec2arrow";

    public static final String ACTION_REC_ARROW2 = "org.velreren.video.navi.rec2arrow2";

    public static final String ACTION_ARROW_REC = "org.velreren.video.navi.arrow2rec";

    public static final String ACTION_ARROW_REC2 = "org.velreren.video.navi.arrow2rec2";

    /**
     * Stays null until setData is called, so getData can return null.
     */
    private Bundle mBundle;

    private String action;

    /**
     * 1700 unless the three-argument constructor supplies another value; no setter changes it
     * afterwards.
     */
    private long delayTime = 1700;

    private String type;

    private String lottieName;

    public NavigationMessageEvent(String action, String type) {
        this.action = action;
        this.type = type;
    }

    public NavigationMessageEvent(String action, String type, long delayTime) {
        this.action = action;
        this.delayTime = delayTime;
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public Bundle getData() {
        return mBundle;
    }

    public long getDelayTime() {
        return delayTime;
    }

    /**
     * Null unless setLottieName was called; no constructor sets it.
     */
    public String getLottieName() {
        return lottieName;
    }

    public String getType() {
        return type;
    }

    public NavigationMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public NavigationMessageEvent setData(Bundle data) {
        this.mBundle = data;
        return this;
    }

    public void setLottieName(String lottieName) {
        this.lottieName = lottieName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
