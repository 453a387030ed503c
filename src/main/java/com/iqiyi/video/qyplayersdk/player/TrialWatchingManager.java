/*
 * Tracks trial-watching state and tells the PlayerUiCallback when a trial ends or a countdown
 * should show. Type 3 trial data only sets trialEndTime; every other type becomes
 * currentTrialData, which onPlaybackProgress acts on once startTrial has made the trial active.
 * isPlayAllowed blocks types 1 and 4 and allows everything else, including null.
 */
package com.iqiyi.video.qyplayersdk.player;

import org.teldetix.video.mode.TrialWatchingData;

/**
 * 试看管理器
 * 负责试看状态的管理
 */
class TrialWatchingManager {

    private boolean trialActive;
    private String trialVideoId;
    /**
     * The default budget is 6 × 60 × 1000 = 360000 ms, and reset restores it.
     */
    private long remainingTrialTime = 6 * 60 * 1000;
    private long trialEndTime;
    private TrialWatchingData currentTrialData;
    private PlayerUiCallback playerCallback;

    TrialWatchingManager(PlayerUiCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    private boolean isTimedTrial(TrialWatchingData data) {
        return data != null && data.trysee_type == 3;
    }

    public void setTrialVideoId(String id) {
        this.trialVideoId = id;
    }

    long getTrialEndTime() {
        return  trialEndTime;
    }

    long getRemainingTrialTime() {
        return remainingTrialTime;
    }

    TrialWatchingData getCurrentTrialData() {
        return currentTrialData;
    }

    boolean isTrialActive() {
        return trialActive;
    }

    /**
     * The callback fires before trialActive is cleared, so isTrialActive still returns true during
     * onTrialWatchingEnd.
     */
    void endTrial() {
        playerCallback.onTrialWatchingEnd();
        trialActive = false;
    }

    /**
     * currentTrialData and trialEndTime survive a reset; clearTrialData drops the former.
     */
    void reset() {
        trialActive = false;
        trialVideoId = "";
        remainingTrialTime = 6 * 60 * 1000;
    }

    boolean isPlayAllowed(TrialWatchingData data) {
        if (data == null) {
            return true;
        }
        if (isTimedTrial(data)) {
            return true;
        }
        int type = data.trysee_type;
        if (type == 1 || type == 4) {
            return false;
        }
        return true;
    }

    public void setRemainingTrialTime(long remainingTrialTime) {
        this.remainingTrialTime = remainingTrialTime;
    }

    void setTrialData(TrialWatchingData data) {
        if (data == null) {
            return;
        }
        if (data.trysee_type == 3) {
            trialEndTime = data.trysee_endtime;
        } else {
            currentTrialData = data;
        }
    }

    public String getTrialVideoId() {
        return trialVideoId;
    }

    /**
     * trialData must be non-null, because it is read without a check.
     */
    void startTrial(TrialWatchingData trialData) {
        trialActive = true;
        // For example, a start of 60000 and an end of 180000 give 120000; a zero or negative span
        // keeps the previous remaining time.
        int d = trialData.trysee_endtime - trialData.trysee_startime;
        if (d > 0) {
            remainingTrialTime = d;
        }
    }

    void onPlaybackProgress(long currentProgress) {
        TrialWatchingData trialWatchingData = currentTrialData;
        if (trialWatchingData == null) {
            return;
        }
        if (!isTrialActive()) {
            return;
        }
        int type = trialWatchingData.trysee_type;
        if (type == 1) {
            //提前4秒结束试看
            if (currentProgress > trialWatchingData.trysee_endtime - 4000) {
                endTrial();
            }
        } else if (type == 4) {
            // Type 4 ignores currentProgress: each call takes 1000 ms off the budget, so the
            // budget lasts as many calls as it has seconds.
            remainingTrialTime = remainingTrialTime - 1000;
            if (remainingTrialTime <= 0) {
                endTrial();
            } else if (remainingTrialTime <= 10 * 1000) {
                playerCallback.showLiveTrialWatchingCountdown();
            }
        }
    }

    public void clearTrialData() {
        currentTrialData = null;
    }
}
