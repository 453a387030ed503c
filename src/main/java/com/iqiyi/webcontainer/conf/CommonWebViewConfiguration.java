/*
 * Carries the settings a web container page is opened with: page behaviour flags, title bar and
 * status bar look, ad and download details, and entry labels, on top of the fields inherited from
 * QYWebContainerConf. Callers fill a Builder, whose build() passes every value by position into
 * the large constructor and then sets fromType. The object is Parcelable: writeToParcel writes the
 * superclass state and then this class's fields in a fixed order, and the Parcel constructor reads
 * them back in that same order, so the two lists must stay in step. toString turns many of the
 * fields into labelled text for logging.
 */
package com.iqiyi.webcontainer.conf;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.webcontainer.interactive.QYWebContainerConf;

/**
 * This class is used for control the web page behavior
 */

public class CommonWebViewConfiguration extends QYWebContainerConf {

    /**
     * it will finish your whole activity and back to Mainactivity when finish WebView
     */
    public boolean finishToMainActivity = false;

    public boolean disableAutoAddParams = false;

    /**
     * redirect to native player
     */
    public boolean filterToNativePlayer = true;

    /**
     * show origin address button
     */
    public boolean showOrigin = true;

    public boolean useOldJavaScriptOrScheme = true;

    /**
     * Separate from the immersion field further down. Each has its own setter, constructor
     * argument and parcel slot, so setting one leaves the other unchanged.
     */
    public boolean isImmersion = false;

    public boolean isShouldAddJs = false;

    public boolean isOnlyInvokeVideo = false;

    public boolean isAutoRefresh = false;

    /**
     * disable hardware acceleration for WebView
     */
    public boolean disableHardwareAcceleration = false;

    public boolean shouldLoadPageInBg = false;

    public boolean isCatchJSError = true;

    /**
     * Has no default, so it stays null unless setScreenOrientation is called. Parcel's writeString
     * and readString carry null through a round trip.
     */
    public String screenOrientation;

    public String playSource;

    public String adMonitorExtra;

    public String serverId;

    public String adAppName;

    public String adAppIconUrl;

    public String titleBarRightText;

    public String titleBarRightAction;

    /**
     * An int rather than a boolean, and parceled as its raw value. The Builder leaves it at 0
     * unless setIsCommercial is called.
     */
    public int isCommercial;

    /**
     * Forbid Scheme to start other application
     */
    public int forbidScheme;

    /**
     * The Builder has no setter for this, so configurations made by build() carry null here. A
     * parcel round trip brings null back as null, because writeBundle and readBundle both accept
     * it.
     */
    public Bundle actionParameters;

    public boolean isPortrait;

    /**
     * Defaults to the literal text "undefined", and the Builder uses the same default. A null
     * passed to setNavigationBarFinishBtnText replaces it and comes back as null after parceling.
     */
    public String navigationBarFinishBtnText = "undefined";

    public String injectJsUrl = "";

    public String downloadUrl = "";

    public String packageName = "";

    /**
     * Defaults to -1 here and in the Builder. It is set through
     * setNavigationBarFinishBtnDrawableLeft, whose parameter is marked as a drawable resource id.
     */
    public int navigationBarFinishBtnDrawableLeft = -1;

    public boolean showCloseBtn = false;

    /**
     * This field starts false, but the Builder's default is true. So a configuration made by
     * build() has true here unless setShowBottomBtn(false) is called.
     */
    public boolean showBottomBtn = false;

    public String adExtrasInfo = "";

    /** Where the page was opened from (14: a true-view ad, see webview.biz.ad.AdBusinessExtension). */
    public int fromType;

    /**
     * Distinct from isImmersion. The two are never synced, so code reading one does not see
     * changes to the other.
     */
    public boolean immersion = false;

    public boolean isOnlineService = false;

    public boolean needAudio = true;
    /**
     * statusbar's color is same with topbar's or not
     */
    public boolean statusBarSameColor = false;

    public boolean needFinishWebKit = false;

    public boolean useNewMenuColor = false;

    public String entrancesClass = "";

    public String firstEntrance = "";

    public String secondEntrance = "";

    /**
     * Kept as an int, not a boolean, with -1 as the default both here and in the Builder. It is
     * parceled as a raw int, so any value set survives a round trip.
     */
    public int statusbarFontBlack = -1;

    /**
     * The start and end status bar colors are plain ints that default to 0 here and in the
     * Builder. They are written and read as ints next to each other in the parcel.
     */
    public int statusBarStartColor = 0;

    public int statusBarEndColor = 0;

    public int titleBarIconColor = 0;

    public boolean themeTransparent = false;

    public String experienceUrl = "";

    public String experienceTitle = "";

    public boolean hideShareBtn = false;

    public boolean shouldDownLoadAuto = false;

    /**
     * Copies each argument into the field of the same meaning, in the order the parameters are
     * listed. fromType is not a parameter, so build() sets it afterward. Many neighbouring
     * parameters share a type, so swapping two booleans or two Strings at a call site compiles
     * without complaint. The Builder's build() is the caller shown, and its argument list must
     * follow this signature exactly.
     */
    public CommonWebViewConfiguration(
        boolean finishToMainActivity,
        boolean disableAutoAddParams,
        boolean filterToNativePlayer,
        boolean showOrigin,
        boolean fullScreen,
        boolean useOldJavaScriptOrScheme,
        boolean isImmersion,
        boolean isShouldAddJs,
        boolean isOnlyInvokeVideo,
        boolean disableHardwareAcceleration,
        boolean shouldLoadPageInBg,
        boolean isCatchJSError,
        String screenOrientation,
        String subtitle,
        String title,
        String leftText,
        String rightText,
        String playSource,
        String adMonitorExtra,
        String serverId,
        String adAppName,
        String adAppIconUrl,
        String shareText,
        String iconUrl,
        String navigationBarFinishBtnText,
        String titleBarRightText,
        String titleBarRightAction,
        String injectJsUrl,
        String downloadUrl,
        int isCommercial,
        int forbidScheme,
        String packageName,
        int titleStyle,
        int navBackgroundColor,
        int finishNormalColor,
        int navigationBarFinishBtnDrawableLeft,
        int titleColor,
        int closeNormalColor,
        Bundle actionParameters,
        boolean isPortrait,
        boolean showCloseBtn,
        boolean showBottomBtn,
        String adExtrasInfo,
        boolean needAudio,
        boolean statusBarSameColor,
        boolean needFinishWebKit,
        boolean useNewMenuColor,
        String entrancesClass,
        String firstEntrance,
        String secondEntrance,
        boolean immersion,
        boolean isOnlineService,
        int statusbarFontBlack,
        int statusBarStartColor,
        int statusBarEndColor,
        int titleBarIconColor,
        boolean themeTransparent,
        String experienceUrl,
        String experienceTitle,
        boolean hideShareBtn,
        boolean shouldDownLoadAuto) {
        this.finishToMainActivity = finishToMainActivity;
        this.disableAutoAddParams = disableAutoAddParams;
        this.filterToNativePlayer = filterToNativePlayer;
        this.showOrigin = showOrigin;
        // fullScreen, subtitle, title, leftText, rightText, shareText, iconUrl, layoutMode and the
        // nav, finish, title and close colors are not declared in this class. They are assigned
        // through this and come from QYWebContainerConf.
        this.fullScreen = fullScreen;
        this.useOldJavaScriptOrScheme = useOldJavaScriptOrScheme;
        this.isImmersion = isImmersion;
        this.isShouldAddJs = isShouldAddJs;
        this.isOnlyInvokeVideo = isOnlyInvokeVideo;
        this.disableHardwareAcceleration = disableHardwareAcceleration;
        this.shouldLoadPageInBg = shouldLoadPageInBg;
        this.isCatchJSError = isCatchJSError;
        this.screenOrientation = screenOrientation;
        this.subtitle = subtitle;
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        this.playSource = playSource;
        this.adMonitorExtra = adMonitorExtra;
        this.serverId = serverId;
        this.adAppName = adAppName;
        this.adAppIconUrl = adAppIconUrl;
        this.shareText = shareText;
        this.iconUrl = iconUrl;
        this.navigationBarFinishBtnText = navigationBarFinishBtnText;
        this.titleBarRightText = titleBarRightText;
        this.titleBarRightAction = titleBarRightAction;
        this.injectJsUrl = injectJsUrl;
        this.downloadUrl = downloadUrl;
        this.isCommercial = isCommercial;
        this.forbidScheme = forbidScheme;
        this.packageName = packageName;
        // The titleStyle argument is stored in the inherited layoutMode field. That is why
        // toString and the parcel code refer to layoutMode and never to titleStyle.
        this.layoutMode = titleStyle;
        this.navBackgroundColor = navBackgroundColor;
        this.finishNormalColor = finishNormalColor;
        this.navigationBarFinishBtnDrawableLeft = navigationBarFinishBtnDrawableLeft;
        this.titleColor = titleColor;
        this.closeNormalColor = closeNormalColor;
        this.actionParameters = actionParameters;
        this.isPortrait = isPortrait;
        this.showCloseBtn = showCloseBtn;
        this.showBottomBtn = showBottomBtn;
        this.adExtrasInfo = adExtrasInfo;
        this.needAudio = needAudio;
        this.statusBarSameColor = statusBarSameColor;
        this.needFinishWebKit = needFinishWebKit;
        this.useNewMenuColor = useNewMenuColor;
        this.entrancesClass = entrancesClass;
        this.firstEntrance = firstEntrance;
        this.secondEntrance = secondEntrance;
        this.immersion = immersion;
        this.isOnlineService = isOnlineService;
        this.statusbarFontBlack = statusbarFontBlack;
        this.statusBarStartColor = statusBarStartColor;
        this.statusBarEndColor = statusBarEndColor;
        this.titleBarIconColor = titleBarIconColor;
        this.themeTransparent = themeTransparent;
        this.experienceUrl = experienceUrl;
        this.experienceTitle = experienceTitle;
        this.hideShareBtn = hideShareBtn;
        this.shouldDownLoadAuto = shouldDownLoadAuto;
    }

    @Override
    public String toString() {
        // The labels do not always match the field names, so search log output by label. For
        // example, subtitle prints as mLoadUrl, title as mTitleText, fullScreen as mLockTitleText,
        // shareText as mBridgerClassName, iconUrl as mBridgerClassPackageClassName and layoutMode
        // as mTitleBarStyle.
        return "mFinishToMainActivity:" +  this.finishToMainActivity +
            ";mDisableAutoAddParams:" +  this.disableAutoAddParams +
            ";mFilterToNativePlayer:" +  this.filterToNativePlayer +
            ";mShowOrigin:" + this.showOrigin +
            ";mLockTitleText:" + this.fullScreen +
            ";mUseOldJavaScriptOrScheme:" + this.useOldJavaScriptOrScheme +
            ";mIsImmersion:" + this.isImmersion +
            ";mIsShouldAddJs:" + this.isShouldAddJs +
            ";mIsOnlyInvokeVideo:" + this.isOnlyInvokeVideo +
            ";mDisableHardwareAcceleration:" + this.disableHardwareAcceleration +
            ";mShouldLoadPageInBg:" + this.shouldLoadPageInBg +
            ";mIsCatchJSError" + this.isCatchJSError +
            ";mScreenOrientation:" + this.screenOrientation +
            ";mLoadUrl:" + this.subtitle +
            ";mTitleText:" + this.title +
            ";mPlaySource:" + this.playSource +
            ";mDownloadUrl:" + this.downloadUrl +
            ";mADMonitorExtra:" + this.adMonitorExtra +
            ";mServerId:" + this.serverId +
            ";mADAppName:" + this.adAppName +
            ";mADAppIconUrl:" + this.adAppIconUrl +
            ";mIsCommercial:" + this.isCommercial +
            ";mForbidScheme:" + this.forbidScheme +
            ";mPackageName:" + this.packageName +
            ";mBridgerClassName:" + this.shareText +
            ";mBridgerClassPackageClassName:" + this.iconUrl +
            ";mInjectJSUrl:" + this.injectJsUrl +
            ";mNavigationBarFinishBtnText:" + this.navigationBarFinishBtnText +
            ";mTitleBarRightText:" + this.titleBarRightText +
            ";mTitleBarRightAction:" + this.titleBarRightAction +
            ";mTitleBarStyle:" + this.layoutMode +
            ";mNavigationBarFinishBtnDrawableLeft:" + this.navigationBarFinishBtnDrawableLeft +
            ";mNavigationBarCloseBtnColor:" + this.closeNormalColor +
            ";mActionParaMeters" + this.actionParameters +
            ";mShowCloseBtn" + this.showCloseBtn +
            ";mShowBottomBtn" + this.showBottomBtn +
            "mAdExtrasInfo" + this.adExtrasInfo +
            ";mNeedAudio" + this.needAudio +
            ";mIsPortrait" + this.isPortrait +
            "mStatusBarSameColor" + this.statusBarSameColor +
            ";mNeedFinishWebKit" + this.needFinishWebKit +
            ";mUseNewMenuColor" + this.useNewMenuColor +
            ";mEntrancesClass" + this.entrancesClass +
            ";mFirstEntrance" + this.firstEntrance +
            ";mSecondEntrance" + this.secondEntrance +
            ";mAdExtrasInfo" + this.adExtrasInfo +
            "mImmersion" + this.immersion +
            ";mIsOnlineServie" + this.isOnlineService +
            ";;mStatusbarFontBlack" + this.statusbarFontBlack +
            ";mStatusBarStartColor" + this.statusBarStartColor +
            ";mStatusBarEndColor" + this.statusBarEndColor +
            ";mTitleBarIconColor" + this.titleBarIconColor +
            ";mThemeTransparent" +  this.themeTransparent +
            ";mExperienceUrl" +  this.experienceUrl +
            ";mExperienceTitle" +  this.experienceTitle +
            ";mHideShareBtn" + this.hideShareBtn +
            "mShouldDownLoadAuto" + this.shouldDownLoadAuto;
    }


    /**
     * Collects settings under its own defaults and hands them all to the outer constructor in
     * build(). Each setter stores one value and returns this so calls can be chained. None of them
     * validate or copy their argument. Two defaults differ from the outer field initializers:
     * showBottomBtn and statusBarSameColor start true here, so built configurations have true for
     * both unless the setters say otherwise.
     */
    public static class Builder {

        private boolean finishToMainActivity = false;

        private String packageName;

        private boolean disableAutoAddParams = false;

        private boolean filterToNativePlayer = true;

        private boolean isPortrait;

        private boolean showOrigin = true;

        private boolean isImmersion = false;

        private boolean isShouldAddJs = false;

        /**
         * Public, unlike the fields above it, so a caller can also assign it directly before
         * build(). The same goes for the other public builder fields further down.
         */
        public boolean useOldJavaScriptOrScheme = true;

        public boolean isOnlyInvokeVideo = false;

        private boolean disableHardwareAcceleration = false;

        private boolean shouldLoadPageInBg = false;

        private boolean isCatchJSError = true;

        private String screenOrientation;

        private String subtitle;

        private String title;

        private String leftText;

        private String rightText;

        private String playSource;

        private String adMonitorExtra;

        private String serverId;

        private String adAppName;

        private String adAppIconUrl;

        private String shareText = "";

        private String iconUrl = "";

        private String navigationBarFinishBtnText = "undefined";

        /**
         * titleBarRightText, titleBarRightAction and injectJsUrl start as null here, while the
         * outer injectJsUrl starts as "". Because build() overwrites the outer default, a built
         * configuration carries null for injectJsUrl unless setInjectJsUrl is called.
         */
        private String titleBarRightText = null;

        private String titleBarRightAction = null;

        private String injectJsUrl = null;

        private String downloadUrl = "";

        private int isCommercial;

        private int forbidScheme;

        private boolean fullScreen;

        /**
         * Passed to the constructor as titleStyle and stored in the inherited layoutMode field.
         * The default is 1.
         */
        private int titleStyle = 1;

        /**
         * These color defaults go straight into the inherited nav, finish and close color fields.
         * The finish and close colors share one default value.
         */
        private int navBackgroundColor = -15132391;

        private int finishNormalColor = -5197648;

        private int navigationBarFinishBtnDrawableLeft = -1;

        /**
         * The default is -1. setTitleColor is the setter that changes it.
         */
        private int titleColor = -1;

        private int closeNormalColor = -5197648;

        private boolean showCloseBtn = false;

        private boolean showBottomBtn = true;

        private Bundle actionParameters = null;

        private String adExtrasInfo = "";
        /**
         * fromType is not a constructor argument. build() copies it onto the result after
         * construction, with a default of 0.
         */
        private int fromType;

        private boolean needAudio = true;

        /**
         * The default is true here, but the outer field starts false. A built configuration
         * therefore has true unless setStatusBarSameColor(false) is called.
         */
        private boolean statusBarSameColor = true;

        private boolean needFinishWebKit = false;

        private boolean useNewMenuColor = false;

        private String entrancesClass = "";

        public String firstEntrance = "";

        public String secondEntrance = "";

        private boolean immersion = false;

        private boolean isOnlineService = false;

        public int statusbarFontBlack = -1;

        public int statusBarStartColor = 0;

        public int statusBarEndColor = 0;

        public int titleBarIconColor = 0;

        public boolean themeTransparent = false;

        public String experienceUrl = "";

        public String experienceTitle = "";

        public boolean hideShareBtn = false;

        public boolean shouldDownLoadAuto = false;

        public Builder setIsShouldAddJs(boolean isShouldAddJs) {
            this.isShouldAddJs = isShouldAddJs;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean disableAutoAddParams) {
            this.disableAutoAddParams = disableAutoAddParams;
            return this;
        }

        public Builder setDisableHardwareAcceleration(boolean disableHardwareAcceleration) {
            this.disableHardwareAcceleration = disableHardwareAcceleration;
            return this;
        }

        public Builder setFilterToNativePlayer(boolean filterToNativePlayer) {
            this.filterToNativePlayer = filterToNativePlayer;
            return this;
        }

        public Builder setFinishToMainActivity(boolean finishToMainActivity) {
            this.finishToMainActivity = finishToMainActivity;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setIsImmersion(boolean isImmersion) {
            this.isImmersion = isImmersion;
            return this;
        }

        public Builder setIsCatchJSError(boolean isCatchJSError) {
            this.isCatchJSError = isCatchJSError;
            return this;
        }

        /**
         * The stored value ends up in the outer layoutMode field, not in a field named titleStyle.
         */
        public Builder setTitleStyle(@ColorInt int titleStyle) {
            this.titleStyle = titleStyle;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setNeedAudio(boolean needAudio) {
            this.needAudio = needAudio;
            return this;
        }

        /**
         * 注入 Js url
         */
        public Builder setInjectJsUrl(String injectJsUrl) {
            this.injectJsUrl = injectJsUrl;
            return this;
        }

        public Builder setIsOnlyInvokeVideo(boolean isOnlyInvokeVideo){
            this.isOnlyInvokeVideo = isOnlyInvokeVideo;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setPlaySource(String playSource) {
            this.playSource = playSource;
            return this;
        }

        /**
         * if true, load page in a backgroundThread
         * @return this
         */
        public Builder setShouldLoadPageInBg(boolean shouldLoadPageInBg) {
            this.shouldLoadPageInBg = shouldLoadPageInBg;
            return this;
        }

        public Builder setShowBottomBtn(boolean showBottomBtn){
            this.showBottomBtn = showBottomBtn;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setShowOrigin(boolean showOrigin) {
            this.showOrigin = showOrigin;
            return this;
        }

        /**
         * display left top bar text
         */
        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        /**
         * display right top bar text
         */
        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setIsPortrait(boolean isPortrait) {
            this.isPortrait = isPortrait;
            return this;
        }

        public Builder setUseOldJavaScriptOrScheme(boolean useOldJavaScriptOrScheme) {
            this.useOldJavaScriptOrScheme = useOldJavaScriptOrScheme;
            return this;
        }

        public Builder setAdAppIconUrl(String adAppIconUrl) {
            this.adAppIconUrl = adAppIconUrl;
            return this;
        }

        public Builder setAdAppName(String adAppName) {
            this.adAppName = adAppName;
            return this;
        }

        public Builder setAdMonitorExtra(String adMonitorExtra) {
            this.adMonitorExtra = adMonitorExtra;
            return this;
        }

        public Builder setIsCommercial(int isCommercial) {
            this.isCommercial = isCommercial;
            return this;
        }

        public Builder setShareText(String shareText) {
            this.shareText = shareText;
            return this;
        }

        public Builder setStatusBarStartColor(int statusBarStartColor) {
            this.statusBarStartColor = statusBarStartColor;
            return this;
        }

        public Builder setImmersion(boolean immersion) {
            this.immersion = immersion;
            return this;
        }

        public Builder setNavBackgroundColor(@ColorInt int navBackgroundColor){
            this.navBackgroundColor = navBackgroundColor;
            return this;
        }

        public Builder setTitleBarIconColor(int titleBarIconColor) {
            this.titleBarIconColor = titleBarIconColor;
            return this;
        }

        public Builder setIsOnlineService(boolean isOnlineService) {
            this.isOnlineService = isOnlineService;
            return this;
        }

        public Builder setNavigationBarFinishBtnText(@Nullable String navigationBarFinishBtnText) {
            this.navigationBarFinishBtnText = navigationBarFinishBtnText;
            return this;
        }

        public Builder setFirstEntrance(String firstEntrance) {
            this.firstEntrance = firstEntrance;
            return this;
        }

        public Builder setNeedFinishWebKit(boolean needFinishWebKit) {
            this.needFinishWebKit = needFinishWebKit;
            return this;
        }

        public Builder setSubtitle(@NonNull String subtitle){
            this.subtitle = subtitle;
            return this;
        }

        public Builder setShouldDownLoadAuto(boolean shouldDownLoadAuto) {
            this.shouldDownLoadAuto = shouldDownLoadAuto;
            return this;
        }

        public Builder setScreenOrientation(String screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public Builder setSecondEntrance(String secondEntrance) {
            this.secondEntrance = secondEntrance;
            return this;
        }

        public Builder setShowCloseBtn(boolean showCloseBtn){
            this.showCloseBtn = showCloseBtn;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setStatusBarSameColor(boolean statusBarSameColor) {
            this.statusBarSameColor = statusBarSameColor;
            return this;
        }

        public Builder setThemeTransparent(boolean themeTransparent) {
            this.themeTransparent = themeTransparent;
            return this;
        }

        public Builder setCloseNormalColor(@ColorInt int closeNormalColor){
            this.closeNormalColor = closeNormalColor;
            return this;
        }

        /**
         * set top bar finish button left drawable
         */
        public Builder setNavigationBarFinishBtnDrawableLeft(@DrawableRes int navigationBarFinishBtnDrawableLeft){
            this.navigationBarFinishBtnDrawableLeft = navigationBarFinishBtnDrawableLeft;
            return this;
        }

        public Builder setForbidScheme(int forbidScheme) {
            this.forbidScheme = forbidScheme;
            return this;
        }

        public Builder setStatusBarEndColor(int statusBarEndColor) {
            this.statusBarEndColor = statusBarEndColor;
            return this;
        }

        public Builder setHideShareBtn(boolean hideShareBtn) {
            this.hideShareBtn = hideShareBtn;
            return this;
        }

        public Builder setStatusbarFontBlack(int statusbarFontBlack) {
            this.statusbarFontBlack = statusbarFontBlack;
            return this;
        }

        public Builder setEntrancesClass(String entrancesClass) {
            this.entrancesClass = entrancesClass;
            return this;
        }


        public Builder setExperienceTitle(String experienceTitle) {
            this.experienceTitle = experienceTitle;
            return this;
        }

        public Builder setExperienceUrl(String experienceUrl) {
            this.experienceUrl = experienceUrl;
            return this;
        }

        /**
         * set top bar title color
         */
        public Builder setTitleColor(@ColorInt int titleColor){
            this.titleColor = titleColor;
            return this;
        }

        public Builder setAdExtrasInfo(String adExtrasInfo) {
            this.adExtrasInfo = adExtrasInfo;
            return this;
        }

        /**
         * This is the only way to set fromType through the Builder, and build() applies it after
         * the constructor runs.
         */
        public Builder setFromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public Builder setUseNewMenuColor(boolean useNewMenuColor) {
            this.useNewMenuColor = useNewMenuColor;
            return this;
        }

        /**
         * Passes each builder field to the constructor in parameter order, so this list must
         * change whenever the constructor signature changes. For example, a builder given only
         * setTitle("A") yields title "A", showBottomBtn true, statusBarSameColor true, layoutMode
         * 1, navigationBarFinishBtnText "undefined" and injectJsUrl null. Each call creates a new
         * object, so one builder can produce several configurations.
         */
        public CommonWebViewConfiguration build() {
            CommonWebViewConfiguration conf = new CommonWebViewConfiguration(finishToMainActivity, disableAutoAddParams,
                filterToNativePlayer, showOrigin, fullScreen, useOldJavaScriptOrScheme, isImmersion, isShouldAddJs, isOnlyInvokeVideo,
                disableHardwareAcceleration, shouldLoadPageInBg, isCatchJSError, screenOrientation, subtitle,title, leftText,
                rightText, playSource, adMonitorExtra, serverId, adAppName,adAppIconUrl, shareText, iconUrl,
                navigationBarFinishBtnText, titleBarRightText, titleBarRightAction, injectJsUrl, downloadUrl, isCommercial, forbidScheme,
                packageName, titleStyle, navBackgroundColor, finishNormalColor, navigationBarFinishBtnDrawableLeft, titleColor, closeNormalColor, actionParameters,
                isPortrait, showCloseBtn, showBottomBtn, adExtrasInfo, needAudio ,statusBarSameColor, needFinishWebKit,useNewMenuColor, entrancesClass, firstEntrance, secondEntrance, immersion,
                isOnlineService, statusbarFontBlack, statusBarStartColor, statusBarEndColor, titleBarIconColor, themeTransparent, experienceUrl, experienceTitle, hideShareBtn, shouldDownLoadAuto);
            // Without this assignment every built configuration would keep fromType at 0, because
            // the constructor never touches it.
            conf.fromType = fromType;
            return conf;
        }
    }

    /**
     * Returns 0, which tells Parcelable that the written data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass block first and then this class's fields in a fixed order. The Parcel
     * constructor reads in exactly this order, so adding, removing or reordering one write without
     * the matching read shifts every later value. For example, dropping the statusBarEndColor
     * write would make titleBarIconColor read back as statusBarEndColor's old value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first because the Parcel constructor calls super(in) before any of its own
        // reads.
        super.writeToParcel(dest, flags);
        // Each boolean is written as 1 or 0 and read back with == 1, so true and false survive the
        // round trip.
        dest.writeInt(finishToMainActivity ? 1 : 0);
        dest.writeInt(disableAutoAddParams ? 1 : 0);
        dest.writeInt(filterToNativePlayer ? 1 : 0);
        dest.writeInt(showOrigin ? 1 : 0);
        dest.writeInt(fullScreen ? 1 : 0);
        dest.writeInt(useOldJavaScriptOrScheme ? 1 : 0);
        dest.writeInt(isImmersion ? 1 : 0);
        dest.writeInt(isShouldAddJs ? 1 : 0);
        dest.writeInt(isOnlyInvokeVideo ? 1 : 0);
        dest.writeInt(disableHardwareAcceleration ? 1 : 0);
        dest.writeInt(shouldLoadPageInBg ? 1 : 0);
        dest.writeInt(isCatchJSError ? 1 : 0);
        dest.writeString(screenOrientation);
        dest.writeString(subtitle);
        dest.writeString(title);
        dest.writeString(playSource);
        dest.writeString(adMonitorExtra);
        dest.writeString(serverId);
        dest.writeString(adAppName);
        dest.writeString(adAppIconUrl);
        dest.writeString(shareText);
        dest.writeString(iconUrl);
        dest.writeString(navigationBarFinishBtnText);
        dest.writeString(titleBarRightText);
        dest.writeString(titleBarRightAction);
        dest.writeString(injectJsUrl);
        dest.writeString(downloadUrl);
        dest.writeInt(isCommercial);
        dest.writeInt(forbidScheme);
        dest.writeString(packageName);
        // Writes the inherited layoutMode, which holds the Builder's titleStyle.
        dest.writeInt(layoutMode);
        dest.writeInt(navigationBarFinishBtnDrawableLeft);
        dest.writeInt(closeNormalColor);
        // writeBundle accepts null, and the matching readBundle then returns null.
        dest.writeBundle(actionParameters);
        dest.writeInt(isPortrait ? 1 : 0);
        dest.writeInt(showCloseBtn ? 1 : 0);
        dest.writeInt(showBottomBtn ? 1 : 0);
        dest.writeString(adExtrasInfo);
        dest.writeInt(needAudio ? 1 : 0);
        dest.writeInt(statusBarSameColor ? 1 : 0);
        dest.writeInt(needFinishWebKit ? 1 : 0);
        dest.writeInt(useNewMenuColor ? 1 : 0);
        dest.writeString(entrancesClass);
        dest.writeString(firstEntrance);
        dest.writeString(secondEntrance);
        dest.writeInt(immersion ? 1 : 0);
        dest.writeInt(isOnlineService ? 1 : 0);
        dest.writeInt(statusbarFontBlack);
        dest.writeInt(statusBarStartColor);
        dest.writeInt(statusBarEndColor);
        dest.writeInt(titleBarIconColor);
        dest.writeInt(themeTransparent ? 1 : 0);
        dest.writeString(experienceUrl);
        dest.writeString(experienceTitle);
        dest.writeInt(hideShareBtn ? 1 : 0);
        dest.writeInt(shouldDownLoadAuto ? 1 : 0);
        // fromType is written last and read last. New fields should be appended at the same
        // position in both methods.
        dest.writeInt(fromType);
    }

    /**
     * Required by Parcelable to rebuild instances. createFromParcel delegates to the protected
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<CommonWebViewConfiguration> CREATOR = new Parcelable.Creator<CommonWebViewConfiguration>() {
        @Override
        public CommonWebViewConfiguration createFromParcel(Parcel source) {
            return new CommonWebViewConfiguration(source);
        }

        @Override
        public CommonWebViewConfiguration[] newArray(int size) {
            return new CommonWebViewConfiguration[size];
        }
    };

    /**
     * Reads the superclass block and then each field in the same order writeToParcel wrote it.
     * Every boolean is rebuilt from its 1/0 int.
     */
    protected CommonWebViewConfiguration(Parcel in) {
        // Consumes the superclass portion first, so the reads below start at this class's first
        // value.
        super(in);
        this.finishToMainActivity = in.readInt() == 1;
        this.disableAutoAddParams = in.readInt() == 1;
        this.filterToNativePlayer = in.readInt() == 1;
        this.showOrigin = in.readInt() == 1;
        this.fullScreen = in.readInt() == 1;
        this.useOldJavaScriptOrScheme = in.readInt() == 1;
        this.isImmersion = in.readInt() == 1;
        this.isShouldAddJs = in.readInt() == 1;
        this.isOnlyInvokeVideo = in.readInt() == 1;
        this.disableHardwareAcceleration = in.readInt() == 1;
        this.shouldLoadPageInBg = in.readInt() == 1;
        this.isCatchJSError = in.readInt() == 1;
        this.screenOrientation = in.readString();
        this.subtitle = in.readString();
        this.title = in.readString();
        this.playSource = in.readString();
        this.adMonitorExtra = in.readString();
        this.serverId = in.readString();
        this.adAppName = in.readString();
        this.adAppIconUrl = in.readString();
        this.shareText = in.readString();
        this.iconUrl = in.readString();
        this.navigationBarFinishBtnText = in.readString();
        this.titleBarRightText = in.readString();
        this.titleBarRightAction = in.readString();
        this.injectJsUrl = in.readString();
        this.downloadUrl = in.readString();
        this.isCommercial = in.readInt();
        this.forbidScheme = in.readInt();
        this.packageName = in.readString();
        this.layoutMode = in.readInt();
        this.navigationBarFinishBtnDrawableLeft = in.readInt();
        this.closeNormalColor = in.readInt();
        // The class loader given here is the one the Bundle uses when it later unmarshals
        // Parcelable or Serializable values it contains.
        this.actionParameters = in.readBundle(CommonWebViewConfiguration.class.getClassLoader());
        this.isPortrait = in.readInt() == 1;
        this.showCloseBtn = in.readInt() == 1;
        this.showBottomBtn = in.readInt() == 1;
        this.adExtrasInfo = in.readString();
        this.needAudio = in.readInt() == 1;
        this.statusBarSameColor = in.readInt() == 1;
        this.needFinishWebKit = in.readInt() == 1;
        this.useNewMenuColor = in.readInt() == 1;
        this.entrancesClass = in.readString();
        this.firstEntrance = in.readString();
        this.secondEntrance = in.readString();
        this.immersion = in.readInt() == 1;
        this.isOnlineService = in.readInt() == 1;
        this.statusbarFontBlack = in.readInt();
        this.statusBarStartColor = in.readInt();
        this.statusBarEndColor = in.readInt();
        this.titleBarIconColor = in.readInt();
        this.themeTransparent = in.readInt() == 1;
        this.experienceUrl = in.readString();
        this.experienceTitle = in.readString();
        this.hideShareBtn = in.readInt() == 1;
        this.shouldDownLoadAuto = in.readInt() == 1;
        // Last read, matching the last write in writeToParcel.
        this.fromType = in.readInt();
    }
}
