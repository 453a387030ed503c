package com.iqiyi.acg.videoview.bottomtip.bean;

/**
 * The trial-watching tip as the bottom tip holder TipsHolderTrySee shows it: a trial tip that may
 * also ask for its operation stage (buy, coupon, login) after the first text.
 */
public abstract class TrialBottomTip extends TrialWatchingTipsBean {

    /** Whether the operation stage follows the first text. */
    public abstract boolean needShowOperation();
}
