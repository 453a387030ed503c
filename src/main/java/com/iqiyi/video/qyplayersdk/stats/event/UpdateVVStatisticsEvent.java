/*
 * Carries VV updates under type code 2200, either as one int key with a string value or as a
 * SparseArray of values, depending on the constructor used. Fields of the form not chosen keep
 * their defaults: key 0 with a null value, or a null array.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import android.util.SparseArray;

public class UpdateVVStatisticsEvent implements StatisticsEvent {

    private int mKey;
    private String mValue;
    private SparseArray<String> valueArray;

    public UpdateVVStatisticsEvent(int key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    public int getKey() {
        return mKey;
    }

    public SparseArray<String> getValueArray() {
        return valueArray;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Prints only the key and the value, so an event built from an array logs mKey=0 and
     * mValue='null'.
     */
    @Override
    public String toString() {
        return "UpdateVVStatisticsEvent{" +
                "mKey=" + mKey +
                ", mValue='" + mValue + '\'' +
                '}';
    }

    /**
     * Passing null leaves valueArray null, so consumers must null-check getValueArray.
     */
    public UpdateVVStatisticsEvent(SparseArray<java.lang.String> valueArray) {
        if(valueArray != null)
        this.valueArray = valueArray;
    }

    @Override
    public int getType() {
        return 2200;
    }
}
