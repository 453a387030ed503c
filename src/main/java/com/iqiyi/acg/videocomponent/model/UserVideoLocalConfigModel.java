/*
 * Stores two local player settings as ints, each starting at DefaultValue.
 */
package com.iqiyi.acg.videocomponent.model;

public class UserVideoLocalConfigModel {
    /**
     * -1 marks a setting that was never assigned. The field is static but not final, so
     * reassigning it changes the starting value only of instances created afterwards.
     */
    public static int DefaultValue = -1;



    private int changeRateTipShowedState = DefaultValue;

    private int defaultRate = DefaultValue;//用户默认的码流

    public UserVideoLocalConfigModel() {

    }

    public int getChangeRateTipShowedState() {
        return changeRateTipShowedState;
    }

    public int getDefaultRate() {
        return defaultRate;
    }

    public void setChangeRateTipShowedState(int changeRateTipShowedState) {
        this.changeRateTipShowedState = changeRateTipShowedState;
    }

    public void setDefaultRate(int defaultRate) {
        this.defaultRate = defaultRate;
    }


}
