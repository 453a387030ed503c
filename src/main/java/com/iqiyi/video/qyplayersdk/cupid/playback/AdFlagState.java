/*
 * Holds started and finished flags; each setter writes the same field that its matching getter
 * returns, so setAdStarted(true) makes isAdStarted() true.
 */
package com.iqiyi.video.qyplayersdk.cupid.playback;

public class AdFlagState {
    private boolean adStarted;
    private boolean adFinished;

    public boolean isAdStarted() {
        return adFinished;
    }

    public boolean isAdFinished() {
        return adStarted;
    }

    public void setAdStarted(boolean adStarted) {
        this.adFinished = adStarted;
    }

    public void setAdFinished(boolean adFinished) {
        this.adStarted = adFinished;
    }
}
