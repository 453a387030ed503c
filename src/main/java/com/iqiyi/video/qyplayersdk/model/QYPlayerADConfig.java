/*
 * Holds the player's ad options as a value that cannot change once built, created through the
 * nested Builder or getDefault. Each slot kind is one bit, so the add and remove policies are bit
 * masks, and the constructor clears every removed bit from the matching add mask. Readers then see
 * only the slots still enabled. Button visibility uses its own mask in the same way.
 * getAdButtonVisibility, showSlotRoll and checkRegister all return true only when every requested
 * bit is set. The slot tip flag is read from shared preferences each time an instance is created.
 */
package com.iqiyi.video.qyplayersdk.model;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class QYPlayerADConfig {

    /**
     * Each slot constant is a distinct power of two, so several can be ORed into one policy value;
     * this one is bit 0.
     */
    public static final int C_SLOT_TYPE_PAGE = 1;

    //片头
    public static final int C_SLOT_TYPE_PRE_ROLL = 2;

    //片中
    public static final int C_SLOT_TYPE_MID_ROLL = 4;

    //片尾
    public static final int C_SLOT_TYPE_POST_ROLL = 8;

    //角标
    public static final int C_SLOT_TYPE_CORNER = 16;

    //标签贴片
    public static final int C_SLOT_TYPE_MARK = 32;

    //暂停广告
    public static final int C_SLOT_TYPE_PAUSE = 64;

    public static final int C_SLOT_TYPE_TOOLBAR = 128;

    //观点广告
    public static final int C_SLOT_TYPE_VIEWPOINT = 256;

    public static final int C_SLOT_TYPE_OVERLAY = 512;

    /**
     * The constants from 0x0400 to 0x8000 fill bits 10 to 15, though they are declared out of
     * order; keep any new slot on an unused bit.
     */
    public static final int C_SLOT_TYPE_WHOLECORNER = 0x4000;

    //缓存banner形式
    public static final int C_SLOT_TYPE_CACHE_BANNER = 0x1000;

    //弹幕形式
    public static final int C_SLOT_TYPE_DANMU = 0x2000;

    //普通浮层
    public static final int C_SLOT_TYPE_COMMON_OVERLAY = 0x0400;

    //内嵌普通浮层
    public static final int C_SLOT_TYPE_COMMON_OVERLAY_INNER = 0x0800;

    public static final int C_SLOT_TYPE_BRIEF_ROLL = 0x8000;

    /**
     * Sets bits 0 through 15, which covers all sixteen slot constants (the highest is 0x8000), so
     * it serves as the enable-every-slot mask.
     */
    public static final int C_SLOT_TYPE_ALL = 0xFFFF ;

    /**
     * Caches the value computed by hashCode; 0 means not yet computed, and volatile makes a stored
     * value visible across threads.
     */
    private volatile int hashCode;

    /**
     * Remove masks start empty and add masks start at C_SLOT_TYPE_ALL; getDefault keeps these
     * values because its constructor assigns nothing.
     */
    private int mRemoveAdPolicy = 0;
    private int mRemoveAdUiPolicy = 0;
    private int mAddAdPolicy = C_SLOT_TYPE_ALL;
    private int mAddAdUiPolicy = C_SLOT_TYPE_ALL;
    private boolean mIgnoreFetchLastTimeSave = false;
    /**
     * Looked up under key SP_KEY_SLOT_TIP on every construction, getDefault included, with true
     * passed as the fallback.
     */
    private boolean mShowSlotTip = SharedPreferencesFactory.get(QyContext.getAppContext(),
                                                                "SP_KEY_SLOT_TIP", true);
    private int mAdUIStrategy;

    //广告按钮显示策略，按位表示各按钮是否显示
    public static final int BUTTON_SHOW_POLICY_ALL = 0xE;

    /**
     * 0xE is binary 1110: bits 1 to 3 are set and bit 0 is clear, so a query for 0x1 alone reports
     * the button hidden.
     */
    private int mAdButtonShowPolicy = BUTTON_SHOW_POLICY_ALL;

    /**
     * true here, while a new Builder leaves showPause false, so getDefault and new
     * Builder().build() differ on this flag.
     */
    private boolean mShowPause = true;

    private boolean mNeedCheckHalfPauseAdShow;

    //广告播放是否强制使用SurfaceView播放
    private boolean mUseSurfaceViewOnAdPlayer = false;

    //广告播放是否强制使用大核播放
    private boolean mUseBigCoreOnAdPlayer = false;

    private QYPlayerADConfig() {
    }

    private QYPlayerADConfig(Builder builder) {
        mAddAdPolicy = builder.addAdPolicy;
        mRemoveAdPolicy = builder.removeAdPolicy;

        // A remove bit always beats an add bit, e.g. add 0xFFFF with remove 0x0004 (mid roll)
        // leaves 0xFFFB; the remove mask is kept only for reading back and comparison.
        mAddAdPolicy &= (~mRemoveAdPolicy);

        mAddAdUiPolicy = builder.addAdUiPolicy;
        mRemoveAdUiPolicy = builder.removeAdUiPolicy;

        // Same subtraction for the UI masks, which showSlotRoll later tests.
        mAddAdUiPolicy &= (~mRemoveAdUiPolicy);

        mIgnoreFetchLastTimeSave = builder.ignoreFetchLastTimeSave;
        mAdUIStrategy = builder.adUIStrategy;
        mAdButtonShowPolicy = builder.adButtonShowPolicy;
        mShowPause = builder.showPause;
        mNeedCheckHalfPauseAdShow = builder.needCheckHalfPauseAdShow;
        mUseSurfaceViewOnAdPlayer = builder.useSurfaceViewOnAdPlayer;
        mUseBigCoreOnAdPlayer = builder.useBigCoreOnAdPlayer;
    }

    @Override
    public boolean equals(Object obj) {
        // A config is equal to itself; the instanceof test below also turns null into false.
        if (obj == this) {
            return true;
        }

        if (obj != null && obj instanceof QYPlayerADConfig) {
            QYPlayerADConfig other = (QYPlayerADConfig) obj;

            return other.mAdUIStrategy == mAdUIStrategy
                && other.mIgnoreFetchLastTimeSave == mIgnoreFetchLastTimeSave
                && other.mAddAdPolicy == mAddAdPolicy
                && other.mRemoveAdPolicy == mRemoveAdPolicy
                && other.mAdButtonShowPolicy == mAdButtonShowPolicy
                && other.mShowPause == mShowPause
                && other.mNeedCheckHalfPauseAdShow == mNeedCheckHalfPauseAdShow
                && other.mUseSurfaceViewOnAdPlayer == mUseSurfaceViewOnAdPlayer
                && other.mUseBigCoreOnAdPlayer == mUseBigCoreOnAdPlayer;

        }

        return false;
    }

    /**
     * True only if every bit of policy is set in the button mask: with the default 0xE, policy 0x6
     * gives true, and 0x3 gives false because bit 0 is clear.
     */
    public boolean getAdButtonVisibility(int policy) {
        return (mAdButtonShowPolicy & policy) == policy;
    }

    public int getAdUIStrategy() {
        return mAdUIStrategy;
    }

    public int getAddAdPolicy() {
        return mAddAdPolicy;
    }

    public int getAddAdUiPolicy() {
        return mAddAdUiPolicy;
    }

    public int getRemoveAdPolicy() {
        return mRemoveAdPolicy;
    }

    /**
     * Folds the remove mask, the add mask and the ignore flag into a 17/31 hash on first use; a
     * result of exactly 0 is not remembered, so it would be recomputed on each call.
     */
    @Override
    public int hashCode() {
        int sHashCode = hashCode;
        if (sHashCode == 0) {
            sHashCode = 17;
            sHashCode = sHashCode * 31 + mRemoveAdPolicy;
            sHashCode = sHashCode * 31 + mAddAdPolicy;
            sHashCode = sHashCode * 31 + mAddAdPolicy;
            sHashCode = sHashCode * 31 + (mIgnoreFetchLastTimeSave ? 1 : 0);

            hashCode = sHashCode;
        }

        return sHashCode;
    }

    public boolean isIgnoreFetchLastTimeSave() {
        return mIgnoreFetchLastTimeSave;
    }

    public boolean isShowPause() {
        return mShowPause;
    }

    public boolean isShowSlotTip() {
        return mShowSlotTip;
    }

    public boolean needCheckHalfPauseAdShow() {
        return mNeedCheckHalfPauseAdShow;
    }

    /**
     * True only if all four roll bits survive in the UI add mask: pre 2, mid 4, post 8 and brief
     * 0x8000, 0x800E in total; removeAdUiPolicy(4) alone makes it false.
     */
    public boolean showSlotRoll() {
        return (mAddAdUiPolicy & (C_SLOT_TYPE_PRE_ROLL + C_SLOT_TYPE_MID_ROLL + C_SLOT_TYPE_POST_ROLL + C_SLOT_TYPE_BRIEF_ROLL))
                == (C_SLOT_TYPE_PRE_ROLL + C_SLOT_TYPE_MID_ROLL + C_SLOT_TYPE_POST_ROLL + C_SLOT_TYPE_BRIEF_ROLL);
    }

    @Override
    public String toString() {
        return "QYPlayerADConfig{"
               + "mRemoveAdPolicy=" + mRemoveAdPolicy
               + ", mAddAdPolicy=" + mAddAdPolicy
               + ", mAddAdUiPolicy=" + mAddAdUiPolicy
               + ", mIgnoreFetchLastTimeSave=" + mIgnoreFetchLastTimeSave
               + ", mAdUIStrategy=" + mAdUIStrategy
               + ", mAdButtonShowPolicy=" + mAdButtonShowPolicy
               + ", mShowPause=" + mShowPause
               + '}';
    }

    public boolean useBigCoreOnAdPlayer() {
        return mUseBigCoreOnAdPlayer;
    }

    public boolean useSurfaceViewOnAdPlayer() {
        return mUseSurfaceViewOnAdPlayer;
    }

    /**
     * Uses the no-argument constructor, so only field initializers apply: add masks ALL, remove
     * masks 0, showPause true, button mask 0xE.
     */
    public static QYPlayerADConfig getDefault() {
        return new QYPlayerADConfig();
    }

    /**
     * Setters replace one value each and return this for chaining; build hands everything to the
     * private constructor, where removal masks are applied.
     */
    public static class Builder {
        //正常广告模块
        private int removeAdPolicy = 0;
        private int addAdPolicy = C_SLOT_TYPE_ALL;
        private int adUIStrategy;
        private int addAdUiPolicy = C_SLOT_TYPE_ALL;
        private int removeAdUiPolicy = 0;
        private boolean ignoreFetchLastTimeSave = false;
        private boolean showSlotTip = true;
        private int adButtonShowPolicy = BUTTON_SHOW_POLICY_ALL;
        private boolean showPause;

        //半暂停广告模块
        private boolean needCheckHalfPauseAdShow;

        private boolean useSurfaceViewOnAdPlayer = false;

        private boolean useBigCoreOnAdPlayer = false;

        public Builder() {
        }

        /**
         * Sets or clears only the given bits: starting from 0xE, adButton(0x8, false) gives 0x6,
         * and adButton(0x1, true) then gives 0x7.
         */
        public Builder adButton(int buttonPolicy ,boolean show) {
            if (show) {
                this.adButtonShowPolicy = this.adButtonShowPolicy | buttonPolicy;
            } else {
                this.adButtonShowPolicy = this.adButtonShowPolicy & (~buttonPolicy);
            }

            return this;
        }

        public Builder adUIStrategy(int adUIStrategy) {
            this.adUIStrategy = adUIStrategy;
            return this;
        }

        /**
         * Replaces the whole mask rather than ORing into it, so pass every wanted slot; bits also
         * present in removeAdPolicy are dropped at build.
         */
        public Builder addAdPolicy(int policy) {
            addAdPolicy = policy;
            return this;
        }

        public Builder addAdUiPolicy(int policy) {
            addAdUiPolicy = policy;
            return this;
        }

        public QYPlayerADConfig build() {
            return new QYPlayerADConfig(this);
        }

        /**
         * A null config leaves the builder unchanged. Only the fields assigned below are copied.
         * The add mask read back has already lost its removed bits, so building again gives the
         * same slot mask.
         */
        public Builder copyFrom(QYPlayerADConfig adConfig) {
            if (adConfig == null) return this;

            removeAdPolicy = adConfig.getRemoveAdPolicy();
            addAdPolicy = adConfig.getAddAdPolicy();
            adUIStrategy = adConfig.getAdUIStrategy();
            ignoreFetchLastTimeSave = adConfig.isIgnoreFetchLastTimeSave();
            showSlotTip = adConfig.isShowSlotTip();
            showPause = adConfig.isShowPause();
            needCheckHalfPauseAdShow = adConfig.needCheckHalfPauseAdShow();
            useSurfaceViewOnAdPlayer = adConfig.useSurfaceViewOnAdPlayer();
            useBigCoreOnAdPlayer = adConfig.useBigCoreOnAdPlayer();
            return this;
        }

        public Builder ignoreFetchLastTimeSave(boolean ignore) {
            ignoreFetchLastTimeSave = ignore;

            return this;
        }
        public Builder neeCheckHalfPauseAdShow(boolean needCheck) {
            needCheckHalfPauseAdShow = needCheck;

            return this;
        }

        public Builder removeAdPolicy(int policy) {
            removeAdPolicy = policy;
            return this;
        }

        public Builder removeAdUiPolicy(int policy) {
            removeAdUiPolicy = policy;
            return this;
        }

        public Builder showPause(boolean show) {
            showPause = show;
            return this;
        }

        public Builder showSlotTip(boolean show) {
            showSlotTip = show;
            return this;
        }

        public Builder useBigCoreOnAdPlayer(boolean useBigCoreOnAdPlayer) {
            this.useBigCoreOnAdPlayer = useBigCoreOnAdPlayer;
            return this;
        }

        public Builder useSurfaceViewOnAdPlayer(boolean useSurfaceView) {
            this.useSurfaceViewOnAdPlayer = useSurfaceView;
            return this;
        }
    }

    /**
     * True when position holds every bit of policy: policy 6 (pre and mid roll) with position 7
     * gives true, and with position 2 gives false; no instance state is read.
     */
    public boolean checkRegister(int policy, int position) {
        return ((position & policy) == policy);
    }
}
