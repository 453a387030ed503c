/*
 * Carries the player's control options as a value object that only the nested Builder can create.
 * The Builder's field initialisers supply the defaults, and two of those defaults are read from
 * SharedPreferences when the Builder is created. copyFrom lets a caller start from an existing
 * config, change a few options and build a new instance. equals compares every option, while
 * hashCode covers a subset and caches its result. setReceiveUnlockError is the only way to change
 * an instance after it is built.
 */
package com.iqiyi.video.qyplayersdk.model;

import android.text.TextUtils;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class QYPlayerControlConfig {
    public static final int ORI_PORT = 1; //SCREEN_ORIENTATION_PORTRAIT
    public static final int ORI_LAND = 2; //SCREEN_ORIENTATION_LANDSCAPE

    //surface类型，针对普通视频
    public static final int TYPE_SURFACEVIEW = 1;
    public static final int TYPE_TEXTUREVIEW = 2;

    //针对播放流派
    public static final int NORMAL_VIDEO_PLAYER = 1;
    public static final int FEED_VIDEO_PLAYER = 2;

    //Error Code version
    public static final int ERROR_CODE_VERSION_1 = 1;
    public static final int ERROR_CODE_VERSION_2 = 2;

    public static final int VPLAY_POLICY_DEFAULT = 0;
    public static final int VPLAY_POLICY_NO_REQUEST_IF_CAN_PLAY = 1;
    public static final int VPLAY_POLICY_NO_REQUEST = 2;

    public static final int SUPPORT_QIBUBBLE = 1; // 1qibubble,0default

    // Subtitle
    public static final int SUBTITLE_STRATEGY_DEFAULT = 0;//默认策略
    public static final int SUBTITLE_STRATEGY_CUSTOM = 1;//定制策略
    public static final int SUBTITLE_STRATEGY_CLOSE = 2;//关闭字幕

    //静音控制
    public static final int MUTE_TYPE_CLOSE = 0;
    public static final int MUTE_TYPE_EFFECT = 1;
    public static final int MUTE_TYPE_INVALID =2;

    /**
     * The stored colour-filter switch packs an on/off state above bit 10 and a sub-state in the
     * low two bits; initColorBlindnessType unpacks it with these constants.
     */
    private static final int SWITCH_STATE_OFF = 0;
    private static final int SWITCH_STATE_SHIFT = 10;
    private static final int SWITCH_SUB_STATE_MASK = 0x3;

    /**
     * Each field has a matching Builder field, and the private constructor copies them one to one,
     * so the defaults live in the Builder rather than here.
     */
    private int mScreenOrientation;
    private int mSurfaceType;
    /**
     * The -1 here matches the Builder's codecType default, so a built config keeps -1 unless
     * codecType is set.
     */
    private int mCodecType = -1;
    private int mVplayPolicy;
    private int mPlayerType = NORMAL_VIDEO_PLAYER;
    private boolean mIsAutoSkipTitleAndTrailer;
    private int mVideoScaleType;
    private int mOnlyPlayAudio;
    private boolean mIsAsyncPlayInMobileNetwork;
    private boolean mUseSameSurfaceTexture = false;//默认不使用同一个 SurfaceTexture
    private boolean mForeUseSystemCore = false;//是否强制使用系统内核
    private boolean mSurfaceZOrderOnTop = false;//是否需要surfaceview 置顶
    private String mExtendInfo;
    private int mColorBlindnessType;
    private int mErrorCodeVersion = ERROR_CODE_VERSION_1;
    private boolean mNeedReleaseSurface4TextureView = false;//对播放视频再重构surface的策略
    private boolean mBackstagePlay = false;// 后台播放
    private int mSupportBubble = 0;
    private int mSubtitleStrategy = SUBTITLE_STRATEGY_DEFAULT;
    private boolean mHiddenLoadingOnRenderStart = true;//开始渲染时结束Loading
    /**
     * Although deprecated, the value is still copied by the constructor and copyFrom, and it is
     * compared in equals.
     */
    @Deprecated
    private int mCreateSurfaceViewSize = -1;//SurfaceView 创建时传入的大小
    private boolean mReceiveUnlockError = false;
    private int mMuteType = MUTE_TYPE_CLOSE;

    /**
     * Builds a fresh instance on every call, so the preference-derived defaults (auto-skip and
     * colour blindness) are re-read each time rather than cached.
     */
    public static QYPlayerControlConfig getDefault() {
        return new Builder().build();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // instanceof also accepts subclass instances, so equality is decided only by the fields
        // compared below.
        if (o == null || !(o instanceof QYPlayerControlConfig)) {
            return false;
        }

        QYPlayerControlConfig instance = (QYPlayerControlConfig) o;

        // The result is true only when none of the listed options differ. mExtendInfo goes through
        // TextUtils.equals, so two null values count as equal.
        return !(instance.mIsAsyncPlayInMobileNetwork != mIsAsyncPlayInMobileNetwork
                || instance.mOnlyPlayAudio != mOnlyPlayAudio
                || instance.mVideoScaleType != mVideoScaleType
                || instance.mIsAutoSkipTitleAndTrailer != mIsAutoSkipTitleAndTrailer
                || instance.mUseSameSurfaceTexture != mUseSameSurfaceTexture
                || instance.mScreenOrientation != mScreenOrientation
                || instance.mCodecType != mCodecType
                || instance.mPlayerType != mPlayerType
                || instance.mSurfaceType != mSurfaceType
                || instance.mForeUseSystemCore != mForeUseSystemCore
                || instance.mSurfaceZOrderOnTop != mSurfaceZOrderOnTop
                || instance.mColorBlindnessType != mColorBlindnessType
                || !TextUtils.equals(instance.mExtendInfo, mExtendInfo)
                || instance.mNeedReleaseSurface4TextureView != mNeedReleaseSurface4TextureView
                || instance.mBackstagePlay != mBackstagePlay
                || instance.mVplayPolicy != mVplayPolicy
                || instance.mSupportBubble != mSupportBubble
                || instance.mErrorCodeVersion != mErrorCodeVersion
                || instance.mSubtitleStrategy != mSubtitleStrategy
                || instance.mCreateSurfaceViewSize != mCreateSurfaceViewSize
                || instance.mHiddenLoadingOnRenderStart != mHiddenLoadingOnRenderStart
                || instance.mReceiveUnlockError != mReceiveUnlockError
                || instance.mMuteType != mMuteType);
    }

    /**
     * Caches the hash, with 0 meaning not yet computed. It is volatile so a value written by one
     * thread is seen by others; when the computed hash is itself 0, it is recomputed on each call.
     */
    private volatile int hashCode;

    @Override
    public int hashCode() {
        // mCreateSurfaceViewSize, mReceiveUnlockError and mMuteType are left out of the hash.
        // Equal objects still hash equally because equals compares a superset of these fields, and
        // the cached value stays valid after setReceiveUnlockError.
        if (hashCode == 0) {
            // This is the usual 31-multiplier accumulation, and booleans add 1 or 0. For example,
            // with mIsAsyncPlayInMobileNetwork true, the first step gives 31*17+1 = 528.
            int result = 17;
            result = 31 * result + (mIsAsyncPlayInMobileNetwork ? 1 : 0);
            result = 31 * result + (mOnlyPlayAudio);
            result = 31 * result + (mVideoScaleType);
            result = 31 * result + (mIsAutoSkipTitleAndTrailer ? 1 : 0);
            result = 31 * result + (mUseSameSurfaceTexture ? 1 : 0);
            result = 31 * result + (mScreenOrientation);
            result = 31 * result + (mCodecType);
            result = 31 * result + (mPlayerType);
            result = 31 * result + (mSurfaceType);
            result = 31 * result + (mForeUseSystemCore ? 1 : 0);
            //noinspection ConstantConditions
            result = 31 * result + (mExtendInfo == null ? 0 : mExtendInfo.hashCode());
            result = 31 * result + (mSurfaceZOrderOnTop ? 1 : 0);
            result = 31 * result + (mColorBlindnessType);
            result = 31 * result + (mErrorCodeVersion);
            result = 31 * result + (mSupportBubble);
            result = 31 * result + (mSubtitleStrategy);
            result = 31 * result + (mNeedReleaseSurface4TextureView ? 1 : 0);
            result = 31 * result + (mBackstagePlay ? 1 : 0);
            result = 31 * result + (mVplayPolicy);
            result = 31 * result + (mHiddenLoadingOnRenderStart ? 1 : 0);
            hashCode = result;
        }

        return hashCode;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public int getSurfaceType() {
        return mSurfaceType;
    }

    public int getCodecType() {
        return mCodecType;
    }

    public int getVplayPolicy() {
        return mVplayPolicy;
    }

    public int getPlayerType() {
        return mPlayerType;
    }

    public boolean isAutoSkipTitleAndTrailer() {
        return mIsAutoSkipTitleAndTrailer;
    }

    public int getVideoScaleType() {
        return mVideoScaleType;
    }

    public int getOnlyPlayAudio() {
        return mOnlyPlayAudio;
    }

    public boolean isAsyncPlayInMobileNetwork() {
        return mIsAsyncPlayInMobileNetwork;
    }

    public boolean isUseSameSurfaceTexture() {
        return mUseSameSurfaceTexture;
    }

    public boolean isForceUseSystemCore() {
        return mForeUseSystemCore;
    }

    public String getExtendInfo() {
        return mExtendInfo;
    }

    public boolean getSurfaceZOrderOnTop() {
        return mSurfaceZOrderOnTop;
    }

    public int getColorBlindnessType() {
        return mColorBlindnessType;
    }

    public int getErrorCodeVersion() {
        return mErrorCodeVersion;
    }

    public boolean isNeedReleaseSurface4TextureView() {
        return mNeedReleaseSurface4TextureView;
    }

    public boolean isBackstagePlay() {
        return mBackstagePlay;
    }

    public int getSupportBubble() {
        return mSupportBubble;
    }

    public int getSubtitleStrategy() {
        return mSubtitleStrategy;
    }

    public boolean isHiddenLoadingOnRenderStart() {
        return mHiddenLoadingOnRenderStart;
    }

    public int getCreateSurfaceViewSize() {
        return mCreateSurfaceViewSize;
    }

    public boolean isReceiveUnlockError() {
        return mReceiveUnlockError;
    }

    public int getMuteType() {
        return mMuteType;
    }

    /**
     * This is the only post-build mutator. It can change the result of equals but not hashCode,
     * since the field is not hashed.
     */
    public void setReceiveUnlockError(boolean mReceiveUnlockError) {
        this.mReceiveUnlockError = mReceiveUnlockError;
    }

    /**
     * The debug text omits mForeUseSystemCore and mCreateSurfaceViewSize, so those two options
     * never appear in logs.
     */
    @Override
    public String toString() {
        return "QYPlayerControlConfig{" +
                "mScreenOrientation=" + mScreenOrientation +
                ", mSurfaceType=" + mSurfaceType +
                ", mCodecType=" + mCodecType +
                ", mVplayPolicy=" + mVplayPolicy +
                ", mPlayerType=" + mPlayerType +
                ", mIsAutoSkipTitleAndTrailer=" + mIsAutoSkipTitleAndTrailer +
                ", mVideoScaleType=" + mVideoScaleType +
                ", mOnlyPlayAudio=" + mOnlyPlayAudio +
                ", mIsAsyncPlayInMobileNetwork=" + mIsAsyncPlayInMobileNetwork +
                ", mUseSameSurfaceTexture=" + mUseSameSurfaceTexture +
                ", mExtendInfog=" + mExtendInfo +
                ", mSurfaceZOrederTop=" + mSurfaceZOrderOnTop +
                ", mColorBlindnessType=" + mColorBlindnessType +
                ", mErrorCodeVersion=" + mErrorCodeVersion +
                ", mNeedReleaseSurface4TextureView= " + mNeedReleaseSurface4TextureView +
                ", mBackstagePlay = " + mBackstagePlay +
                ", mSupportBubble = " + mSupportBubble +
                ", mSubtitleStrategy = " + mSubtitleStrategy +
                ", mHiddenLoadingOnRenderStart = " + mHiddenLoadingOnRenderStart +
                ", mReceiveUnlockError = " + mReceiveUnlockError +
                ", muteType = " + mMuteType +
                '}';
    }

    /**
     * Private, so Builder.build is the only way to create an instance; values are copied out, so
     * changing the builder afterwards leaves a built config untouched.
     */
    private QYPlayerControlConfig(Builder builder) {
        mScreenOrientation = builder.screenOrientation;
        mSurfaceType = builder.surfaceType;
        mCodecType = builder.codecType;
        mPlayerType = builder.playerType;
        mIsAutoSkipTitleAndTrailer = builder.isAutoSkipTitleAndTrailer;
        mVideoScaleType = builder.videoScaleType;
        mOnlyPlayAudio = builder.onlyPlayAudio;
        mIsAsyncPlayInMobileNetwork = builder.isAsyncPlayInMobileNetwork;
        mUseSameSurfaceTexture = builder.useSameSurfaceTexture;
        mForeUseSystemCore = builder.forceUseSystemCore;
        mExtendInfo = builder.extendInfo;
        mSurfaceZOrderOnTop = builder.surfaceZOrderOnTop;
        mColorBlindnessType = builder.colorBlindnessType;
        mErrorCodeVersion = builder.errorCodeVersion;
        mNeedReleaseSurface4TextureView = builder.needReleaseSurface4TextureView;
        mBackstagePlay = builder.backstagePlay;
        mVplayPolicy = builder.vplayPolicy;
        mSupportBubble = builder.supportBubble;
        mSubtitleStrategy = builder.subtitleStrategy;
        mHiddenLoadingOnRenderStart = builder.hiddenLoadingOnRenderStart;
        mCreateSurfaceViewSize=builder.createSurfaceViewSize;
        mReceiveUnlockError = builder.receiveUnlockError;
        mMuteType = builder.muteType;
    }

    /**
     * 新增变量时 需要注意如下两点
     * 1）Builder的字段设置为默认状态
     * 2）如果有需要，需要对其进行校正检查
     */
    public static class Builder {
        /**
         * The defaults are portrait orientation, SurfaceView rendering and the normal player type.
         */
        private int screenOrientation = ORI_PORT;
        private int surfaceType = TYPE_SURFACEVIEW;
        private int codecType = -1;
        private int playerType = NORMAL_VIDEO_PLAYER;
        /**
         * Evaluated when each Builder is created. With no stored "KEY_SETTING_SKIP" value the
         * default "0" is used, so auto-skip is on; only a stored "-1" turns it off.
         */
        private boolean isAutoSkipTitleAndTrailer = !"-1".equals(SharedPreferencesFactory.get(PlayerSettings.appContext, "KEY_SETTING_SKIP", "0"));
        private int videoScaleType = 0;
        private int onlyPlayAudio;
        private boolean isAsyncPlayInMobileNetwork;
        private boolean useSameSurfaceTexture = false;
        private boolean forceUseSystemCore = false;
        private String extendInfo = "";
        private boolean surfaceZOrderOnTop = false;
        /**
         * This initialiser calls an instance method during field setup. That works because the
         * method uses only static constants and the preference store.
         */
        private int colorBlindnessType = initColorBlindnessType();
        private int errorCodeVersion = ERROR_CODE_VERSION_1;
        private boolean needReleaseSurface4TextureView = false;
        private boolean backstagePlay = false;
        private int vplayPolicy;
        private int supportBubble;
        private int subtitleStrategy = SUBTITLE_STRATEGY_DEFAULT;
        private boolean hiddenLoadingOnRenderStart = true;
        private int createSurfaceViewSize=-1;
        private boolean receiveUnlockError = false;
        private int muteType = MUTE_TYPE_CLOSE;

        /**
         * Worked example: a stored state of 1026 (1<<10 | 2) shifts to 1, which is not off, so it
         * yields 1026 & 3 = 2. A stored 3 shifts to 0, so it yields 0 despite its non-zero low
         * bits. A missing key reads as 0 and also yields 0.
         */
        private int initColorBlindnessType() {
            int state = SharedPreferencesFactory.get(PlayerSettings.appContext, "KEY_FILTER_SWITCH", 0);
            if (getSwitchState(state) == SWITCH_STATE_OFF) {

                return 0;
            } else {
                return getSwitchSubState(state);
            }
        }

        /**
         * This is an arithmetic shift, so a negative stored value gives a non-zero state and
         * counts as switched on.
         */
        private int getSwitchState(int state) {
            return state >> SWITCH_STATE_SHIFT;
        }

        /**
         * Keeps only the low two bits, so the sub-state is always in the range 0..3.
         */
        private int getSwitchSubState(int state) {
            return (state) & SWITCH_SUB_STATE_MASK;
        }


        /**
         * None of the setters check range or validity; each stores its argument as given and
         * returns this for chaining.
         */
        public Builder screenOrientation(int popScreenOrientation) {
            this.screenOrientation = popScreenOrientation;
            return this;
        }

        public Builder surfaceType(int surfacetype) {
            this.surfaceType = surfacetype;
            return this;
        }

        public Builder codecType(int codectype) {
            this.codecType = codectype;
            return this;
        }

        public Builder playerType(int playertype) {
            this.playerType = playertype;
            return this;
        }

        public Builder isAutoSkipTitleAndTrailer(boolean autoskipSwitch) {
            this.isAutoSkipTitleAndTrailer = autoskipSwitch;
            return this;
        }

        public Builder videoScaleType(int videoScaleType) {
            this.videoScaleType = videoScaleType;
            return this;
        }

        public Builder onlyPlayAudio(int onlyPlayAudio) {
            this.onlyPlayAudio = onlyPlayAudio;
            return this;
        }

        public Builder isAsyncPlayInMobileNetwork(boolean isAsyncPlayInMobileNetwork) {
            this.isAsyncPlayInMobileNetwork = isAsyncPlayInMobileNetwork;
            return this;
        }

        public Builder useSameSurfaceTexture(boolean useSameSurfaceTexture) {
            this.useSameSurfaceTexture = useSameSurfaceTexture;
            return this;
        }

        public Builder forceUseSystemCore(boolean forceUseSystemCore) {
            this.forceUseSystemCore = forceUseSystemCore;
            return this;
        }

        /**
         * Null is accepted, unlike the "" default; equals and hashCode both handle a null value.
         */
        public Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder surfaceZOrderOnTop(boolean surfaceZOrderOnTop) {
            this.surfaceZOrderOnTop = surfaceZOrderOnTop;
            return this;
        }

        public Builder colorBlindnessType(int colorBlindnessType) {
            this.colorBlindnessType = colorBlindnessType;
            return this;
        }

        public Builder errorCodeVersion(int errorCodeVersion) {
            this.errorCodeVersion = errorCodeVersion;
            return this;
        }

        public Builder needReleaseSurface4TextureView(boolean needReleaseSurface4TextureView) {
            this.needReleaseSurface4TextureView = needReleaseSurface4TextureView;
            return this;
        }

        public Builder backstagePlay(boolean backstagePlay) {
            this.backstagePlay = backstagePlay;
            return this;
        }

        public Builder vplayPolicy(int vplayPolicy) {
            this.vplayPolicy = vplayPolicy;
            return this;
        }

        public Builder supportBubble(int supportBubble) {
            this.supportBubble = supportBubble;
            return this;
        }

        public Builder subtitleStrategy(int subtitleStrategy) {
            this.subtitleStrategy = subtitleStrategy;
            return this;
        }

        public Builder hiddenLoadingOnRenderStart(boolean hiddenLoadingOnRenderStart) {
            this.hiddenLoadingOnRenderStart = hiddenLoadingOnRenderStart;
            return this;
        }

        public Builder createSurfaceViewSize(int createSurfaceViewSize) {
            this.createSurfaceViewSize = createSurfaceViewSize;
            return this;
        }

        public Builder receiveUnlockError(boolean receiveUnlockError) {
            this.receiveUnlockError = receiveUnlockError;
            return this;
        }

        public Builder muteType(int muteType) {
            this.muteType = muteType;
            return this;
        }

        /**
         * Can be called repeatedly; each call yields an independent instance reflecting the
         * builder's current state.
         */
        public QYPlayerControlConfig build() {
            return new QYPlayerControlConfig(this);
        }

        /**
         * A null config leaves the builder unchanged. Otherwise every field is overwritten through
         * the getters, including the preference-derived defaults, so a copy keeps the source's
         * auto-skip and colour-blindness values rather than re-reading the stored settings.
         */
        public Builder copyFrom(QYPlayerControlConfig config) {
            if (config == null) {
                return this;
            }

            this.screenOrientation = config.getScreenOrientation();
            this.surfaceType = config.getSurfaceType();
            this.codecType = config.getCodecType();
            this.playerType = config.getPlayerType();
            this.isAutoSkipTitleAndTrailer = config.isAutoSkipTitleAndTrailer();
            this.videoScaleType = config.getVideoScaleType();
            this.onlyPlayAudio = config.getOnlyPlayAudio();
            this.isAsyncPlayInMobileNetwork = config.isAsyncPlayInMobileNetwork();
            this.useSameSurfaceTexture = config.isUseSameSurfaceTexture();
            this.forceUseSystemCore = config.isForceUseSystemCore();
            this.extendInfo = config.getExtendInfo();
            this.surfaceZOrderOnTop = config.getSurfaceZOrderOnTop();
            this.colorBlindnessType = config.getColorBlindnessType();
            this.errorCodeVersion = config.getErrorCodeVersion();
            this.needReleaseSurface4TextureView = config.isNeedReleaseSurface4TextureView();
            this.backstagePlay = config.isBackstagePlay();
            this.vplayPolicy = config.getVplayPolicy();
            this.subtitleStrategy = config.getSubtitleStrategy();
            this.supportBubble = config.getSupportBubble();
            this.hiddenLoadingOnRenderStart = config.isHiddenLoadingOnRenderStart();
            this.createSurfaceViewSize=config.getCreateSurfaceViewSize();
            this.receiveUnlockError = config.isReceiveUnlockError();
            this.muteType = config.getMuteType();
            return this;

        }
    }


}
