/*
 * Holds eight boolean switches for the player's mask layer, such as back button, audio mode, cast
 * icon and tip visibility. The only constructor takes a Builder and copies each builder field into
 * the matching instance field, so a built config has no setters and does not change afterwards. To
 * change a few flags, seed a Builder with copyFrom, call its chained setters and build a new
 * config. getDefault hands out one shared instance built from the builder's own defaults.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * 遮罩层配置
 */
public class QYPlayerMaskLayerConfig {

    /**
     * Every call returns the same DEFAULT object, built once when the class is initialised, so
     * callers get builder defaults without allocating.
     */
    public static QYPlayerMaskLayerConfig getDefault() {
        return DEFAULT;
    }

    /**
     * The field initialisers here are the effective defaults, because the constructor overwrites
     * every instance field from them.
     */
    public static class Builder {
        private boolean isShowBack = true;
        private boolean isShowAudioMode = true;
        private boolean isHotPage = false;
        private boolean isEnableImmersive = true;
        private boolean isEnableCastIcon = true;
        private boolean isEnableWeeeklyFreeFlow = true;
        private boolean isHideTip = false;
        private boolean isHideFlowButton = false;

        public QYPlayerMaskLayerConfig build(){
            return new QYPlayerMaskLayerConfig(this);
        }

        /**
         * A null config leaves the builder's current values untouched and still returns this, so a
         * chain such as new Builder().copyFrom(null).build() yields the defaults.
         */
        public Builder copyFrom(final QYPlayerMaskLayerConfig config){
            if(config == null){
                return this;
            }
            this.isShowBack = config.mIsShowBack;
            this.isShowAudioMode = config.mIsShowAudioMode;
            this.isHotPage = config.mIsHotPage;
            this.isEnableImmersive = config.mIsEnableImmersive;
            this.isEnableCastIcon = config.mIsEnableCastIcon;            
            this.isEnableWeeeklyFreeFlow = config.mIsEnableWeeklyFreeFlow;
            this.isHideFlowButton = config.mIsHideFlowButton;
            this.isHideTip = config.mIsHideTip;
            return this;
        }

        public Builder isEnableCastIcon(boolean enableCastIcon) {
            isEnableCastIcon = enableCastIcon;
            return this;
        }

        public Builder isEnableImmersive(boolean enableImmersive) {
            isEnableImmersive = enableImmersive;
            return this;
        }

        public Builder isEnableWeeeklyFreeFlow(boolean enableWeeeklyFreeFlow) {
            isEnableWeeeklyFreeFlow = enableWeeeklyFreeFlow;
            return this;
        }

        public Builder isHideFlowButton(boolean hideFlowButton) {
            isHideFlowButton = hideFlowButton;
            return this;
        }

        public Builder isHideTip(boolean hideTip) {
            isHideTip = hideTip;
            return this;
        }

        public Builder isHotPage(boolean hotPage) {
            isHotPage = hotPage;
            return this;
        }

        public Builder isShowAudioMode(boolean showAudioMode) {
            isShowAudioMode = showAudioMode;
            return this;
        }

        public Builder isShowBack(boolean showBack) {
            isShowBack = showBack;
            return this;
        }
    }

    /**
     * Built from an untouched Builder, so weekly free flow is true here even though the instance
     * field below starts out false.
     */
    private static final QYPlayerMaskLayerConfig DEFAULT = new Builder().build();

    private boolean mIsShowBack = true;
    private boolean mIsShowAudioMode = true;
    private boolean mIsHotPage = false;
    private boolean mIsEnableImmersive = true;
    private boolean mIsEnableCastIcon = true;
    private boolean mIsHideTip = false;
    private boolean mIsHideFlowButton = false;
    /**
     * The constructor always replaces this initialiser with the builder value, which defaults to
     * true.
     */
    private boolean mIsEnableWeeklyFreeFlow = false;

    public boolean isEnableCastIcon() {
        return mIsEnableCastIcon;
    }

    public boolean isEnableImmersive() {
        return mIsEnableImmersive;
    }

    public boolean isEnableWeeeklyFreeFlow() {
        return mIsEnableWeeklyFreeFlow;
    }

    public boolean isHideFlowButton() {
        return mIsHideFlowButton;
    }

    public boolean isHideTip() {
        return mIsHideTip;
    }

    public boolean isHotPage() {
        return mIsHotPage;
    }

    public boolean isShowAudioMode() {
        return mIsShowAudioMode;
    }

    public boolean isShowBack() {
        return mIsShowBack;
    }

    /**
     * Private, so every instance comes from Builder.build; booleans are copied by value, so later
     * builder calls do not affect an already built config.
     */
    private QYPlayerMaskLayerConfig(final Builder builder) {
        mIsShowBack = builder.isShowBack;
        mIsShowAudioMode = builder.isShowAudioMode;
        mIsHotPage = builder.isHotPage;
        mIsEnableImmersive = builder.isEnableImmersive;
        mIsEnableCastIcon = builder.isEnableCastIcon;
        mIsEnableWeeklyFreeFlow = builder.isEnableWeeeklyFreeFlow;
        mIsHideFlowButton = builder.isHideFlowButton;
        mIsHideTip = builder.isHideTip;
    }

}
