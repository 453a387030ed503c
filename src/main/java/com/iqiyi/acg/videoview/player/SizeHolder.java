/*
 * Mutable progress and max pair that defaults to 0 of 100, with both values stored exactly as
 * given.
 */
package com.iqiyi.acg.videoview.player;

public class SizeHolder {
    private int max = 100;
    private int progress = 0;

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setMax(int max) {
        this.max = max;
    }

}
