package com.velreren.danmaku.danmaku.model.android;

/**
 * Generation counters shared by every danmaku of an engine: a danmaku whose measure or visibility
 * generation differs from these must be measured or filtered again.
 */
public class GlobalFlagValues {

    public int measureResetFlag;
    public int visibleResetFlag;

    public void updateMeasureFlag() {
        measureResetFlag++;
    }

    public void updateVisibleFlag() {
        visibleResetFlag++;
    }
}
