/*
 * Holds the display and behaviour settings for a screen built around an Android WebView as one
 * Parcelable value, so the settings can be written into a Parcel and rebuilt on the other side.
 * Callers normally fill the nested Builder with chained setters and call build(), which passes
 * each Builder field to the long positional constructor. writeToParcel and the Parcel constructor
 * must write and read the same fields in the same order with the same types, because a Parcel
 * stores no field names. Fields are public and mutable, so readers see whatever value was last
 * assigned.
 */
package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Encapsulate configuration to wrap {@link android.webkit.WebView}
 */
public class WebViewConfiguration implements Parcelable{

    /**
     * These initializers do not decide what a caller sees: both constructors assign every field,
     * so values come from Builder or from the Parcel. Builder's own defaults differ in places; for
     * example mShowBottomBtn starts true here but false in Builder, so a default build() yields
     * false.
     */
    public boolean mHaveMoreOperationView = true; //设置是否有分享按钮
    public boolean mShouldLoadPageInBg = false;//设置是否不需要唤起自己
    public boolean mFinishToMainActivity = false;//设置是否需要回退到mainActivity后再退出
    public boolean mSupportZoom = false;
    //disable hw acceleration
    public boolean mDisableHardwareAcceleration = false;
    //支持旧版本的js,schme是否调用
    public boolean mUseOldJavaScriptOrScheme = true;
    //不支持自动添加后缀参数。
    public boolean mDisableAutoAddParams = false;
    //security risk:allow use file:///sdcard/xxx from url.
    public boolean mAllowFileAccess = false;
    // 过滤跳转native播放器
    public boolean mFilterToNativePlayer = true;
    //是否显示打开按钮，在文字浮层使用到该属性
    public boolean mShowOrigin = true;
    //Disable or enable text selection.
    public boolean mTextSelectable = true;
    //Disable or enable immmersion mode
    public boolean mIsImmersionMode = false;
    //添加播放器或其他JS插件
    public boolean mIsShouldAddJs = false;
    //是否只打开播放器
    public boolean mIsOnlyInvokeVideo = false;
    //捕获js错误
    public boolean mIsCatchJSError = true;
    // webview过滤的不可接受的schme
    public int mForbidScheme;
    //接收到广告不处理的packageName
    public String mPackageName;
    /**
     * These String settings may be null; writeString and readString carry null through a Parcel,
     * so a null title stays null after parcelling.
     */
    public String mTitle = null;
    public String mTipsTitle = null;
    public String mScreenOrientation = null;
    /**
     * A plain boolean, separate from the String mScreenOrientation above; the two are set by
     * different Builder methods and nothing here keeps them consistent.
     */
    public boolean mIsPortrait;
    public String mLoadUrl = null;
    public String mPostData = null;
    /**
     * Defaults to the literal text "undefined" rather than null, both here and in Builder, so an
     * unset back label is a non-null String.
     */
    public String mBackTVText = "undefined";
    public String mTitleBarRightText = null;
    public String mTitleBarRightAction = null;
    public String mPlaySource = null;
    public String mADMonitorExtra;
    public String mServerId;

    /**
     * Left without an initializer, so it is null unless set; mADAppIconUrl below behaves the same
     * way.
     */
    public String mADAppName;//接收到广告是否需要直接下载不弹窗。在弹窗的时候 设置应用名称和应用icon
    public String mADAppIconUrl;//接收到广告是否需要直接下载不弹窗。在弹窗的时候 设置应用名称和应用icon

    /**
     * These class-name settings default to the empty String rather than null, both here and in
     * Builder, so an unset value is "" after build().
     */
    public String mWndClassName = "";
    public String mWndClassPackageClassName = "";
    public String mBridgerClassName = "";
    public String mBridgerClassPackageClassName = "";

    /**
     * Both default to "" rather than null, matching the Builder defaults.
     */
    public String mInjectJSUrl = "";
    public String mDownloadUrl = "";
    /**
     * Kept as an int rather than a boolean, and parcelled as a raw int, so any value such as 2
     * survives a round trip unchanged, while the boolean fields collapse to true or false.
     */
    public int mIsCommercial;

    //TitleBar颜色配置
    public int mTitleBarColor      = -15132391;
    public int mBackTVTextColor    = -5197648;
    public int mTitleTextColor     = -1;
    public int mCloseTVTextColor   = -5197648;
    public int mBackTVDrawableLeft = -1;
    public int mTitleBarBackgroundDrawable = -1;
    public int mCloseTVDrawableLeft = -1;
    public int mShareButtonDrawable = -1;

    //other actions
    public int mTitleBarVisibility = View.VISIBLE;
    /**
     * Holds the reference passed in, so changes made later to that Bundle are visible through this
     * field; after a Parcel round trip it becomes a separate Bundle read from the Parcel.
     */
    public Bundle mActionParaMeters;
    /**
     * The default here is false; Builder also defaults it to false, so build() gives false unless
     * setShowCloseBtn is called.
     */
    public boolean mShowCloseBtn = false;
    public boolean mShowBottomBtn = true;

    //action parameters
    public String mAdExtrasInfo = "";
    /**
     * The Builder defaults for mSetStatusBarSameColor and mUseNewMenuColor are true, unlike the
     * false initializers in this class, so a default build() turns both on.
     */
    public boolean mNeedAudio = true;
    public boolean mSetStatusBarSameColor = false;
    public boolean mImmersion = false;
    public boolean mIsOnlineServie = false;
    public boolean mNeedFinishWebKit = false;
    //是否使用新样式下背景色影响弹下框颜色
    public boolean mUseNewMenuColor = false;
    //控制推荐入口
    public String mEntrancesClass = "";
    /**
     * These entrance Strings default to "" and are parcelled as Strings, so null passed to the
     * setters survives as null.
     */
    public String mFirstEntrance = "";
    public String mSecondEntrance = "";
   //一级页字体颜色修改
    public int mStatusbarFontBlack=-1;
    //沉浸式改变状态栏颜色
    public  int mStatusBarStartColor=0;
    /**
     * Start and end status bar colours both default to 0, here and in Builder; they are set and
     * parcelled independently of each other.
     */
    public  int mStatusBarEndColor=0;
    //头栏筛选按钮选中颜色
    public  int mTitleBarIconColor=0;
    //是否全透明
    public boolean mThemeTransparent = false;
    //长按弹下框
    public  String mExperienceUrl="";
    /**
     * Defaults to "" together with mExperienceUrl; the two are set by separate Builder methods, so
     * nothing keeps them in step.
     */
    public  String mExperienceTitle="";
    //是否隐藏分享按钮
    public  boolean mHideShareBtn=false;
    //弹下框点击下载是否自动播放，默认为false
    public  boolean mShouldDownLoadAuto = false;


    /**
     * 初始化变量
     */
    public WebViewConfiguration(boolean haveMoreOperationView, boolean shouldLoadPageInBg, boolean finishToMainActivity,
            boolean supportZoom, boolean disbleHwAcceleration, boolean useOldJavaScriptOrScheme, boolean disableAutoAddParams,
            boolean allowFileAccess, boolean filterToNativePlayer, boolean showOrigin, boolean textSelectable,
            boolean isImmersionMode, boolean isShouldAddJs, boolean isOnlyInvokeVideo, boolean isCatchJSError,
            String title, String tipsTitle, String screenOrientation, String loadUrl, String postData,
            String backTvText, String titleBarRightText, String titleBarRightAction, String playSource, String adMonitorExtra,
            String serverId, String adAppName, String adAppIconUrl, String wndClassName,
            String wndClassPackageClassName, String bridgerClassName, String bridgerClassPackageClassName,
            String injectJsUrl, String downloadUrl, int isCommercial, int forbidScheme, String packageName, int titleBarColor,
            int backTvColor, int titleColor, int closeTvColor, int backTvDrawableLeft, int titleBarDrawableBg,
            int closeTvDrawableLeft, int shareBtnDrawable, int visibility, Bundle povObject,
            boolean isPortrait, boolean showCloseBtn, boolean showBottomBtn, String adExtrasInfo,
            boolean needAudio, boolean setStatusBarSameColor, boolean needFinishWebKit, boolean useNewMenuColor,
            String entrancesClass, String firstEntrance, String secondEntrance, boolean immersion,
            boolean isOnlineservie, int statusbarFontBlack, int statusBarStartColor, int statusBarEndColor,
            int titleBarIconColor, boolean themeTransparent, String experienceUrl, String experienceTitle
            , boolean hideShareBtn, boolean shouldDownLoadAuto) {
        // Copies each argument into its field, with no null checks, trimming or range checks;
        // values arrive as given. Builder.build() passes arguments by position, so a new setting
        // needs a parameter here and an argument at the same position there.
        mHaveMoreOperationView = haveMoreOperationView;
        mShouldLoadPageInBg = shouldLoadPageInBg;
        mFinishToMainActivity = finishToMainActivity;
        mSupportZoom = supportZoom;
        mDisableHardwareAcceleration = disbleHwAcceleration;
        mUseOldJavaScriptOrScheme = useOldJavaScriptOrScheme;
        mDisableAutoAddParams = disableAutoAddParams;
        mAllowFileAccess = allowFileAccess;
        // mTitleBarVisibility comes from the visibility parameter near the end of the list even
        // though it is assigned here among the early flags, so the order of assignments does not
        // mirror the order of parameters.
        mTitleBarVisibility = visibility;
        //过滤跳转原生播放器
        mFilterToNativePlayer = filterToNativePlayer;

        mShowOrigin = showOrigin;

        mTextSelectable = textSelectable;
        mIsImmersionMode = isImmersionMode;
        mIsShouldAddJs = isShouldAddJs;
        mIsOnlyInvokeVideo = isOnlyInvokeVideo;
        mIsCatchJSError = isCatchJSError;

        // Null Strings are stored as null; only Builder.setLoadUrl alters a String (by trimming)
        // before it reaches this constructor.
        mTitle = title;
        mTipsTitle = tipsTitle;
        mScreenOrientation = screenOrientation;
        mLoadUrl = loadUrl;
        mPostData = postData;
        mBackTVText = backTvText;
        mTitleBarRightText = titleBarRightText;
        mTitleBarRightAction = titleBarRightAction;

        mPlaySource = playSource;
        mADMonitorExtra = adMonitorExtra;
        mServerId = serverId;
        mADAppName = adAppName;
        mADAppIconUrl = adAppIconUrl;

        mWndClassName = wndClassName;
        mWndClassPackageClassName = wndClassPackageClassName;
        mBridgerClassName = bridgerClassName;
        mBridgerClassPackageClassName = bridgerClassPackageClassName;
        mInjectJSUrl = injectJsUrl;
        mDownloadUrl = downloadUrl;

        // Stored as raw ints without validation, so any value the caller passes is kept.
        mIsCommercial = isCommercial;
        mForbidScheme = forbidScheme;

        mPackageName = packageName;

        mTitleBarColor = titleBarColor;
        mBackTVTextColor = backTvColor;
        mTitleTextColor = titleColor;
        mCloseTVTextColor = closeTvColor;
        mBackTVDrawableLeft = backTvDrawableLeft;
        mTitleBarBackgroundDrawable = titleBarDrawableBg;
        mCloseTVDrawableLeft = closeTvDrawableLeft;
        mShareButtonDrawable = shareBtnDrawable;

        // povObject may be null; a null Bundle is stored as null and is written as null by
        // writeToParcel.
        mActionParaMeters = povObject;
        mIsPortrait = isPortrait;
        mShowCloseBtn = showCloseBtn;
        mShowBottomBtn = showBottomBtn;

        //action parameters
        mAdExtrasInfo = adExtrasInfo;
        // From here on the assignments follow the later parameters, which came after the title bar
        // and visibility settings; their position in the list must keep matching Builder.build().
        mNeedAudio = needAudio;
        mSetStatusBarSameColor = setStatusBarSameColor;
        mNeedFinishWebKit = needFinishWebKit;
        mUseNewMenuColor = useNewMenuColor;
        mEntrancesClass = entrancesClass;
        mFirstEntrance = firstEntrance;
        mSecondEntrance = secondEntrance;

        //construct immmersion mode
        mImmersion = immersion;
        // The parameter is spelled isOnlineservie and the field mIsOnlineServie; Builder sets it
        // through setIsOnlineService.
        mIsOnlineServie = isOnlineservie;

        //一级页字体颜色修改
        mStatusbarFontBlack=statusbarFontBlack;
        //沉浸式改变状态栏颜色
        mStatusBarStartColor = statusBarStartColor;
        // Start and end colours are copied separately; this constructor does not compare or
        // combine them.
        mStatusBarEndColor=statusBarEndColor;

        //头栏筛选按钮选中颜色
        mTitleBarIconColor = titleBarIconColor;

        //设置是否全透明
        mThemeTransparent = themeTransparent;
        //长按弹下框
        mExperienceUrl = experienceUrl;
        // Copied together with mExperienceUrl above; either may be null if the caller passed null
        // to the setter.
        mExperienceTitle = experienceTitle;

        //设置是否隐藏分享按钮
        mHideShareBtn = hideShareBtn;

        //设置弹下框下载时是否自动播放
        mShouldDownLoadAuto = shouldDownLoadAuto;
    }

    /**
     * Produces a debug text of the settings by String concatenation, so null Strings appear as
     * "null" and the Bundle appears through its own toString.
     */
    @Override
    public String toString() {
        // Field labels are hand-written literals, so renaming a field does not change its label
        // here.
        return "mHaveMoreOperationView:" + mHaveMoreOperationView + ";mShouldLoadPageInBg:"
                + mShouldLoadPageInBg + ";mFinishToMainActivity:" + mFinishToMainActivity + ";mSupportZoom:"
                + mSupportZoom + ";mDisableHardwareAcceleration:" + mDisableHardwareAcceleration + ";mUseOldJavaScriptOrScheme:"
                + mUseOldJavaScriptOrScheme + ";mDisableAutoAddParams:" + mDisableAutoAddParams + ";mAllowFileAccess:"
                + mAllowFileAccess + ";mFilterToNativePlayer:" + mFilterToNativePlayer+ ";mShowOrigin:" + mShowOrigin
                + ";mTextSelectable:" + mTextSelectable + ";mIsImmersion:" + mIsImmersionMode + ";mIsShouldAddJs:" + mIsShouldAddJs
                + ";mIsOnlyInvokeVideo:" + mIsOnlyInvokeVideo + ";mIsCatchJSError" + mIsCatchJSError
                + ";mTitle:"+ mTitle + ";mTipsTitle:" + mTipsTitle
                + ";mScreenOrientation:" + mScreenOrientation + ";mLoadUrl:" + mLoadUrl + ";mPostData:" + mPostData
                + ";mBackTVText:" + mBackTVText + ";mIsPortrait" + mIsPortrait
                + "mTitleBarRightText:" + mTitleBarRightText + ";mTitleBarRightAction:" + mTitleBarRightAction
                + ";mPlaySource:" + mPlaySource + ";mADMonitorExtra:" + mADMonitorExtra + ";mServerId:" + mServerId
                + ";mADAppName:" + mADAppName + ";mADAppIconUrl:" + mADAppIconUrl+ ";mWndClassName:" + mWndClassName
                + ";mWndClassPackageClassName:" + mWndClassPackageClassName + ";mBridgerClassName:" + mBridgerClassName
                + ";mInjectJSUrl:" + mInjectJSUrl + ";mDownloadUrl:" + mDownloadUrl
                + ";mIsCommercia:" + mIsCommercial + ";mForbidScheme:" + mForbidScheme + ";mPackageName:" + mPackageName
                + ";mBridgerClassPackageClassName:" + mBridgerClassPackageClassName
                + ";mTitleBarColor:" + mTitleBarColor + ";mBackTVTextColor:" + mBackTVTextColor
                + ";mTitleTextColor:" + mTitleTextColor + ";mCloseTVTextColor:" + mCloseTVTextColor+ ";mBackTVDrawableLeft:"
                + mBackTVDrawableLeft + ";mTitleBarBackgroundDrawable:" + mTitleBarBackgroundDrawable + ";mCloseTVDrawableLeft:"
                + mCloseTVDrawableLeft + ";mShareButtonDrawable:" + mShareButtonDrawable + ";mTitleBarVisibility:"
                + mTitleBarVisibility + ";mActionParaMeters" + mActionParaMeters
                + ";mShowCloseBtn" + mShowCloseBtn + ";mShowBottomBtn" + mShowBottomBtn
                + "mAdExtrasInfo" + mAdExtrasInfo + ";mNeedAudio" + mNeedAudio
                + ";mSetStatusBarSameColor" + mSetStatusBarSameColor + ";mNeedFinishWebKit" + mNeedFinishWebKit
                + ";mUseNewMenuColor" + mUseNewMenuColor
                + ";mEntrancesClass" + mEntrancesClass + ";mFirstEntrance" + mFirstEntrance + ";mSecondEntrance" + mSecondEntrance
                + ";mImmersion" + mImmersion + ";mIsOnlineServie" + mIsOnlineServie
                + "mStatusbarFontBlack" + mStatusbarFontBlack + "mStatusBarStartColor" + mStatusBarStartColor
                + "mStatusBarEndColor" + mStatusBarEndColor + "mTitleBarIconColor" + mTitleBarIconColor
                + "mThemeTransparent" + mThemeTransparent + "mExperienceUrl" + mExperienceUrl + "mExperienceTitle" + mExperienceTitle
                + "mHideShareBtn" + mHideShareBtn + "mShouldDownLoadAuto" + mShouldDownLoadAuto;
    }

    /* Parcelable detail */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as the ints 1 or 0 and read back by comparing with 1. The write
        // order below is the wire format and must match the Parcel constructor line for line.
        dest.writeInt(this.mHaveMoreOperationView ? 1 : 0);
        dest.writeInt(this.mShouldLoadPageInBg ? 1 : 0);
        dest.writeInt(this.mFinishToMainActivity ? 1 : 0);
        dest.writeInt(this.mSupportZoom ? 1 : 0);
        dest.writeInt(this.mDisableHardwareAcceleration ? 1 : 0);
        dest.writeInt(this.mUseOldJavaScriptOrScheme ? 1 : 0);
        dest.writeInt(this.mDisableAutoAddParams ? 1 : 0);
        dest.writeInt(this.mAllowFileAccess ? 1 : 0);
        dest.writeInt(this.mFilterToNativePlayer ? 1 : 0);
        dest.writeInt(this.mShowOrigin ? 1 : 0);
        dest.writeInt(this.mTextSelectable ? 1 : 0);
        dest.writeInt(this.mIsImmersionMode ? 1 : 0);
        dest.writeInt(this.mIsShouldAddJs ? 1 : 0);
        dest.writeInt(this.mIsOnlyInvokeVideo ? 1 : 0);
        dest.writeInt(this.mIsCatchJSError ? 1 : 0);

        // writeString accepts null, and readString returns null for it, so the null defaults of
        // these settings survive a round trip.
        dest.writeString(this.mTitle);
        dest.writeString(this.mTipsTitle);
        dest.writeString(this.mScreenOrientation);
        dest.writeString(this.mLoadUrl);
        dest.writeString(this.mPostData);
        dest.writeString(this.mBackTVText);
        dest.writeString(this.mTitleBarRightText);
        dest.writeString(this.mTitleBarRightAction);
        dest.writeString(this.mPlaySource);
        dest.writeString(this.mADMonitorExtra);
        // Eleven Strings run from mTitle to here; inserting or removing one shifts every later
        // read on the other side.
        dest.writeString(this.mServerId);

        dest.writeString(this.mADAppName);
        dest.writeString(this.mADAppIconUrl);

        // Class-name settings are written as Strings in the same order the Parcel constructor
        // reads them.
        dest.writeString(this.mWndClassName);
        dest.writeString(this.mWndClassPackageClassName);
        dest.writeString(this.mBridgerClassName);
        dest.writeString(this.mBridgerClassPackageClassName);
        dest.writeString(this.mInjectJSUrl);
        dest.writeString(this.mDownloadUrl);

        // These two ints are written as raw values, not collapsed to 1 or 0 like the boolean
        // flags.
        dest.writeInt(this.mIsCommercial);
        dest.writeInt(this.mForbidScheme);

        // Sits between two int groups, so the reading side must call readString exactly here and
        // not readInt.
        dest.writeString(this.mPackageName);

        // Colour and drawable ints are written in the same order that the Parcel constructor
        // assigns them.
        dest.writeInt(this.mTitleBarColor);
        dest.writeInt(this.mBackTVTextColor);
        dest.writeInt(this.mTitleTextColor);
        dest.writeInt(this.mCloseTVTextColor);

        dest.writeInt(this.mBackTVDrawableLeft);
        dest.writeInt(this.mTitleBarBackgroundDrawable);
        dest.writeInt(this.mCloseTVDrawableLeft);
        dest.writeInt(this.mShareButtonDrawable);
        // Visibility is written as its raw int, so any value set through setTitleBarVisibility is
        // kept.
        dest.writeInt(this.mTitleBarVisibility);
        // writeBundle accepts a null Bundle and readBundle then returns null, so an unset
        // parameter Bundle stays null on the reading side.
        dest.writeBundle(mActionParaMeters);

        // mIsPortrait is written after the Bundle even though it is declared earlier in the class;
        // the Parcel constructor reads it at this same point.
        dest.writeInt(this.mIsPortrait ? 1 : 0);

        dest.writeInt(this.mShowCloseBtn ? 1 : 0);
        dest.writeInt(this.mShowBottomBtn ? 1 : 0);

        // This String sits between two groups of flags written as ints, so its position has to
        // match exactly on the reading side.
        dest.writeString(this.mAdExtrasInfo);
        dest.writeInt(this.mNeedAudio ? 1 : 0);
        dest.writeInt(this.mSetStatusBarSameColor ? 1 : 0);
        dest.writeInt(this.mNeedFinishWebKit ? 1 : 0);
        dest.writeInt(this.mUseNewMenuColor ? 1 : 0);

        // The three entrance Strings are written in the order first class, then first entrance,
        // then second entrance, matching the read order.
        dest.writeString(this.mEntrancesClass);
        dest.writeString(this.mFirstEntrance);
        dest.writeString(this.mSecondEntrance);

        // These two flags are written after the entrance Strings, in the same order the Parcel
        // constructor reads them.
        dest.writeInt(this.mImmersion ? 1 : 0);
        dest.writeInt(this.mIsOnlineServie ? 1 : 0);
        //一级页字体颜色修改
        dest.writeInt(this.mStatusbarFontBlack);
        // Status bar colours are written as raw ints, unlike the boolean flags around them.
        dest.writeInt(this.mStatusBarStartColor);
        dest.writeInt(this.mStatusBarEndColor);

        //头栏筛选按钮选中颜色
        dest.writeInt(this.mTitleBarIconColor);

        //是否设置全透明
        dest.writeInt(this.mThemeTransparent ? 1 : 0);

        //是否显示原生长按弹下框
        dest.writeString(this.mExperienceUrl);
        // The last three values written after this are the title String and the two trailing
        // flags; any new setting must be appended at the same point in the Parcel constructor.
        dest.writeString(this.mExperienceTitle);

        //是否隐藏分享按钮
        dest.writeInt(this.mHideShareBtn ? 1 : 0);
        //弹下框点击下载是否自动开启
        dest.writeInt(this.mShouldDownLoadAuto ? 1 : 0);

    }

    /**
     * Returns 0, declaring no special contents such as file descriptors in the parcelled form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; a
     * mismatch in order or type would misread every value after it. Being protected, it is
     * normally reached through CREATOR.
     */
    protected WebViewConfiguration(Parcel in) {
        // Any int other than 1 reads as false, so only the 1 or 0 written by writeToParcel maps
        // back to the original boolean.
        this.mHaveMoreOperationView = in.readInt() == 1;
        this.mShouldLoadPageInBg = in.readInt() == 1;
        this.mFinishToMainActivity = in.readInt() == 1;
        this.mSupportZoom = in.readInt() == 1;
        this.mDisableHardwareAcceleration = in.readInt() == 1;
        this.mUseOldJavaScriptOrScheme = in.readInt() == 1;
        this.mDisableAutoAddParams = in.readInt() == 1;
        this.mAllowFileAccess = in.readInt() == 1;
        this.mFilterToNativePlayer = in.readInt() == 1;
        this.mShowOrigin = in.readInt() == 1;
        this.mTextSelectable = in.readInt() == 1;
        this.mIsImmersionMode = in.readInt() == 1;
        this.mIsShouldAddJs = in.readInt() == 1;
        this.mIsOnlyInvokeVideo = in.readInt() == 1;
        this.mIsCatchJSError = in.readInt() == 1;
        // String reads begin here, after the fifteen boolean ints, mirroring the write side.
        this.mTitle = in.readString();
        this.mTipsTitle = in.readString();
        this.mScreenOrientation = in.readString();
        this.mLoadUrl = in.readString();
        this.mPostData = in.readString();
        this.mBackTVText = in.readString();
        this.mTitleBarRightText = in.readString();
        this.mTitleBarRightAction = in.readString();
        this.mPlaySource = in.readString();
        this.mADMonitorExtra = in.readString();
        this.mServerId = in.readString();
        this.mADAppName = in.readString();
        this.mADAppIconUrl = in.readString();
        this.mWndClassName = in.readString();
        this.mWndClassPackageClassName = in.readString();
        this.mBridgerClassName = in.readString();
        this.mBridgerClassPackageClassName = in.readString();
        this.mInjectJSUrl = in.readString();
        this.mDownloadUrl = in.readString();
        // Read as raw ints, so the values set by setIsCommercia and setForbidScheme come back
        // unchanged.
        this.mIsCommercial = in.readInt();
        this.mForbidScheme = in.readInt();
        // Read as a String between two int groups, matching writeToParcel.
        this.mPackageName = in.readString();

        // Colour and drawable ints are read in the same order the constructor and writeToParcel
        // use.
        this.mTitleBarColor = in.readInt();
        this.mBackTVTextColor = in.readInt();
        this.mTitleTextColor = in.readInt();
        this.mCloseTVTextColor = in.readInt();

        this.mBackTVDrawableLeft = in.readInt();
        this.mTitleBarBackgroundDrawable = in.readInt();
        this.mCloseTVDrawableLeft = in.readInt();
        this.mShareButtonDrawable = in.readInt();
        this.mTitleBarVisibility = in.readInt();


        // readBundle is given this class's class loader so that Parcelable values inside the
        // Bundle can be resolved when they are unparcelled.
        this.mActionParaMeters = in.readBundle(WebViewConfiguration.class.getClassLoader());
        // mIsPortrait is read right after the Bundle, matching where writeToParcel writes it.
        this.mIsPortrait = in.readInt() == 1;

        this.mShowCloseBtn = in.readInt() == 1;
        this.mShowBottomBtn = in.readInt() == 1;

        // The String is read between flag groups, matching its position on the write side.
        this.mAdExtrasInfo = in.readString();
        this.mNeedAudio = in.readInt() == 1;
        this.mSetStatusBarSameColor = in.readInt() == 1;
        this.mNeedFinishWebKit = in.readInt() == 1;
        this.mUseNewMenuColor = in.readInt() == 1;

        // The entrance Strings are read in the order they were written: class, first entrance,
        // second entrance.
        this.mEntrancesClass = in.readString();
        this.mFirstEntrance = in.readString();
        this.mSecondEntrance = in.readString();

        // These two flags are read after the entrance Strings, as they were written.
        this.mImmersion = in.readInt() == 1;
        this.mIsOnlineServie = in.readInt() == 1;
        //一级页字体颜色修改
        this.mStatusbarFontBlack = in.readInt();
        // Status bar colours are read back as the raw ints written earlier.
        this.mStatusBarStartColor = in.readInt();
        this.mStatusBarEndColor = in.readInt();

        //头栏筛选按钮选中颜色
        this.mTitleBarIconColor = in.readInt();

        //是否设置全透明
        this.mThemeTransparent = in.readInt() == 1;

        //是否显示长按弹下框
        this.mExperienceUrl = in.readString();
        // The last values read follow the experience title, matching the end of writeToParcel.
        this.mExperienceTitle = in.readString();

        //是否隐藏分享按钮
        this.mHideShareBtn = in.readInt() == 1;

        //弹下框点击下载是否自动开启
        this.mShouldDownLoadAuto = in.readInt() == 1;
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR; the framework uses it
     * to rebuild instances and typed arrays.
     */
    public static final Creator<WebViewConfiguration> CREATOR = new Creator<WebViewConfiguration>() {
        @Override
        public WebViewConfiguration createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads every field in write
            // order.
            return new WebViewConfiguration(source);
        }

        @Override
        public WebViewConfiguration[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the framework fills
            // them.
            return new WebViewConfiguration[size];
        }
    };



    /**
     * Gathers settings in its own fields with its own defaults and turns them into a
     * WebViewConfiguration in build(). Each setter stores one value and returns this so calls can
     * be chained. build() does not reset the builder, so two build() calls give two instances with
     * the same values, sharing any Bundle that was set.
     */
    public static class Builder {

        /**
         * These defaults are the ones a built configuration really gets, because build() passes
         * every field here to the constructor.
         */
        private boolean mHaveMoreOperationView = true;              //设置是否有分享按钮
        private boolean mShouldLoadPageInBg = false;                //设置是否不需要唤起自己
        private boolean mFinishToMainActivity = false;              // 设置是否需要回退到mainActivity后再退出
        private boolean mSupportZoom = false;
        private boolean mDisableHardwareAcceleration = false;       // disable hw acceleration
        //支持旧版本的js,schme是否调用
        private boolean mUseOldJavaScriptOrScheme = true;           // 支持旧版本的js,schme是否调用
        private boolean mDisableAutoAddParams = false;              // 不支持自动添加后缀参数。
        private boolean mAllowFileAccess = false;                   // security risk:allow use file:///sdcard/xxx from url.
        // 过滤跳转native播放器
        private boolean mFilterToNativePlayer = true;               // 过滤跳转native播放器
        //是否显示打开按钮，在文字浮层使用到该属性
        private boolean mShowOrigin = true;                         // 是否显示打开按钮，在文字浮层使用到该属性
        //Disable or enable text selection.
        private boolean mTextSelectable = true;                     // Disable or enable text selection.
        //Disable or enable immmersion mode
        private boolean mIsImmersionMode = false;                   //Disable or enable immersion mode
        //添加播放器或其他JS插件
        private boolean mIsShouldAddJs = false;                     //添加播放器或其他JS插件
        //是否只打开播放器
        private boolean mIsOnlyInvokeVideo = false;                 // 是否只打开播放器
        private boolean mIsCatchJSError = true;                     //捕获js错误

        private String mTitle = null;
        private String mTipsTitle = null;
        private String mScreenOrientation = null;
        private String mLoadUrl = null;
        private String mPostData = null;
        /**
         * As in the outer class, the back label defaults to "undefined", so it is non-null unless
         * setBackTVText(null) is called.
         */
        private String mBackTVText = "undefined";
        private String mTitleBarRightText = null;
        private String mTitleBarRightAction = null;
        private String mPlaySource = null;

        /**
         * These four Strings have no initializer and so start as null.
         */
        private String mADMonitorExtra;
        private String mServerId;
        private String mADAppName;//接收到广告是否需要直接下载不弹窗。在弹窗的时候 设置应用名称和应用icon
        private String mADAppIconUrl;//接收到广告是否需要直接下载不弹窗。在弹窗的时候 设置应用名称和应用icon

        private String mWndClassName = "";
        private String mWndClassPackageClassName = "";
        private String mBridgerClassName = "";
        private String mBridgerClassPackageClassName = "";

        private String mInjectJSUrl = "";
        private String mDownloadUrl = "";
        /**
         * Both ints start at 0 until setIsCommercia or setForbidScheme is called.
         */
        private int mIsCommercial;
        private int mForbidScheme;
        /**
         * Starts as null unless setPackageName is called.
         */
        private String mPackageName;

        /**
         * Same starting values as the outer class fields, so a build() with no colour setters
         * keeps them.
         */
        private int mTitleBarColor = -15132391;
        private int mBackTVTextColor = -5197648;
        private int mTitleTextColor = -1;
        private int mCloseTVTextColor = -5197648;
        private int mBackTVDrawableLeft = -1;
        private int mTitleBarBackgroundDrawable = -1;
        private int mCloseTVDrawableLeft = -1;
        private int mShareButtonDrawable = -1;

        private int mTitleBarVisibility = View.VISIBLE;
        /**
         * Only the three-argument setTitleBarRightBtn assigns this; the two-argument version
         * leaves it as it was.
         */
        private Bundle mActionParaMeters = null;
        /**
         * Starts false unless setOrientation(true) is called.
         */
        private boolean mIsPortrait;

        private boolean mShowCloseBtn = false;
        /**
         * Defaults to false here, while the outer class field starts true; this value wins after
         * build().
         */
        private boolean mShowBottomBtn = false;

        private String mAdExtrasInfo = "";

        private boolean mNeedAudio = true;
        /**
         * Defaults to true here, while the outer class field starts false; this value wins after
         * build().
         */
        private boolean mSetStatusBarSameColor = true;
        private boolean mNeedFinishWebKit = false;
        //是否使用新样式下背景色影响弹下框颜色
        private boolean mUseNewMenuColor = true;
        //控制推荐入口
        private String mEntrancesClass = "";
        /**
         * Unlike most Builder fields these are public, so callers can assign them directly and
         * build() still reads them.
         */
        public String mFirstEntrance = "";
        public String mSecondEntrance = "";
        // 沉浸式状态栏显示
        private boolean mImmersion = false;
        /**
         * Starts false; set through setIsOnlineService.
         */
        private boolean mIsOnlineServie = false;
        //一级页字体颜色修改
        public int mStatusbarFontBlack = -1;
        //沉浸式改变状态栏颜色
        public int mStatusBarStartColor = 0;
        /**
         * Start and end colours are independent fields with their own setters; build() passes both
         * as they stand.
         */
        public int mStatusBarEndColor = 0;
        //头栏筛选按钮选中颜色
        public int mTitleBarIconColor = 0;
        //是否设置全透明
        public boolean mThemeTransparent = false;
        //是否显示原生长按弹下框
        public String mExperienceUrl = "";
        /**
         * Public like the neighbouring fields, so it may be assigned directly instead of through
         * setExperienceTitle.
         */
        public String mExperienceTitle = "";
        //是否隐藏分享按钮
        public boolean mHideShareBtn = false;
        //弹下框点击下载是否自动播放
        public boolean mShouldDownLoadAuto = false;

        /**
         * 获取参数类
         */
        public WebViewConfiguration build() {
            // Passes every builder field by position to the public constructor. Long runs of
            // neighbouring parameters share a type, so the compiler would accept two swapped
            // arguments; the order here must match that parameter list exactly.
            return new WebViewConfiguration(mHaveMoreOperationView, mShouldLoadPageInBg, mFinishToMainActivity,
                    mSupportZoom, mDisableHardwareAcceleration, mUseOldJavaScriptOrScheme, mDisableAutoAddParams,
                    mAllowFileAccess, mFilterToNativePlayer, mShowOrigin, mTextSelectable, mIsImmersionMode,
                    mIsShouldAddJs, mIsOnlyInvokeVideo, mIsCatchJSError, mTitle, mTipsTitle, mScreenOrientation,
                    mLoadUrl, mPostData, mBackTVText, mTitleBarRightText, mTitleBarRightAction,
                    mPlaySource, mADMonitorExtra, mServerId, mADAppName, mADAppIconUrl, mWndClassName,
                    mWndClassPackageClassName, mBridgerClassName, mBridgerClassPackageClassName, mInjectJSUrl, mDownloadUrl,
                    mIsCommercial, mForbidScheme, mPackageName, mTitleBarColor, mBackTVTextColor, mTitleTextColor,
                    mCloseTVTextColor, mBackTVDrawableLeft, mTitleBarBackgroundDrawable, mCloseTVDrawableLeft,
                    mShareButtonDrawable, mTitleBarVisibility, mActionParaMeters, mIsPortrait, mShowCloseBtn, mShowBottomBtn,
                    mAdExtrasInfo, mNeedAudio, mSetStatusBarSameColor, mNeedFinishWebKit, mUseNewMenuColor,
                    mEntrancesClass, mFirstEntrance, mSecondEntrance, mImmersion, mIsOnlineServie, mStatusbarFontBlack,
                    mStatusBarStartColor, mStatusBarEndColor, mTitleBarIconColor, mThemeTransparent, mExperienceUrl,
                    mExperienceTitle, mHideShareBtn, mShouldDownLoadAuto);
        }

        /**
         * Stores the value as given, including null; the same applies to setADAppName and
         * setADMonitorExtra below.
         */
        public Builder setADAppIconUrl(String adAppIconUrl) {
            mADAppIconUrl = adAppIconUrl;
            return this;
        }

        public Builder setADAppName(String adAppName) {
            mADAppName = adAppName;
            return this;
        }

        public Builder setADMonitorExtra(String ADMonitorExtra) {
            mADMonitorExtra = ADMonitorExtra;
            return this;
        }

        /**
         * Overrides the "" default; passing null stores null, which parcels as null.
         */
        public Builder setAdExtrasInfo(String adExtrasInfo) {
            mAdExtrasInfo = adExtrasInfo;
            return this;
        }

        /**
         * Sets mIsShouldAddJs; the setter name drops the Is and Should.
         */
        public Builder setAddJs(boolean shouldAddJs) {
            mIsShouldAddJs = shouldAddJs;
            return this;
        }

        /**
         * Stores the flag only; it is carried into the configuration and through a Parcel
         * unchanged.
         */
        public Builder setAllowFileAccess(boolean allowFileAccess) {
            mAllowFileAccess = allowFileAccess;
            return this;
        }

        /**
         * Expects a drawable resource id; the default -1 stays until this is called.
         */
        public Builder setBackTVDrawableLeft(@DrawableRes int backTVDrawableLeft) {
            mBackTVDrawableLeft = backTVDrawableLeft;
            return this;
        }

        /**
         * Accepts null, which replaces the "undefined" default with null.
         */
        public Builder setBackTVText(@Nullable String backTVText) {
            mBackTVText = backTVText;
            return this;
        }

        /**
         * Expects a packed colour int, not a colour resource id.
         */
        public Builder setBackTVTextColor(@ColorInt int backTVTextColor) {
            mBackTVTextColor = backTVTextColor;
            return this;
        }

        /**
         * Stores the value as given; passing null replaces the "" default with null.
         */
        public Builder setBridgerClassName(String bridgerClassName) {
            mBridgerClassName = bridgerClassName;
            return this;
        }

        public Builder setBridgerClassPackageClassName(String bridgerClassPackageClassName) {
            mBridgerClassPackageClassName = bridgerClassPackageClassName;
            return this;
        }

        public Builder setCloseTVDrawableLeft(@DrawableRes int closeTVDrawableLeft) {
            mCloseTVDrawableLeft = closeTVDrawableLeft;
            return this;
        }

        public Builder setCloseTVTextColor(@ColorInt int closeTVTextColor) {
            mCloseTVTextColor = closeTVTextColor;
            return this;
        }

        /**
         * Stores the flag as given; nothing in this class reads it.
         */
        public Builder setDisableAutoAddParams(boolean disableAutoAddParams) {
            mDisableAutoAddParams = disableAutoAddParams;
            return this;
        }

        public Builder setDisableHardwareAcceleration(boolean disableHardwareAcceleration) {
            mDisableHardwareAcceleration = disableHardwareAcceleration;
            return this;
        }

        /**
         * Stores the value as given; passing null replaces the "" default with null.
         */
        public Builder setDownloadUrl(String downloadUrl) {
            mDownloadUrl = downloadUrl;
            return this;
        }

        public Builder setEntrancesClass(String entrancesClass) {
            mEntrancesClass = entrancesClass;
            return this;
        }

        /**
         * Stores the title only; setExperienceUrl must be called separately for the URL.
         */
        public Builder setExperienceTitle(String experienceTitle) {
            mExperienceTitle = experienceTitle;
            return this;
        }

        public Builder setExperienceUrl(String experienceUrl) {
            mExperienceUrl = experienceUrl;
            return this;
        }

        /**
         * Overrides the true default.
         */
        public Builder setFilterToNativePlayer(boolean filterToNativePlayer) {
            mFilterToNativePlayer = filterToNativePlayer;
            return this;
        }

        public Builder setFinishToMainActivity(boolean finishToMainActivity) {
            mFinishToMainActivity = finishToMainActivity;
            return this;
        }

        public Builder setFirstEntrance(String firstEntrance) {
            mFirstEntrance = firstEntrance;
            return this;
        }

        /**
         * Stores the raw int; the value is carried through build() and parcelling unchanged.
         */
        public Builder setForbidScheme(int forbidScheme) {
            mForbidScheme = forbidScheme;
            return this;
        }

        /**
         * Overrides the true default.
         */
        public Builder setHaveMoreOperationView(boolean haveMoreOperationView) {
            mHaveMoreOperationView = haveMoreOperationView;
            return this;
        }

        public Builder setHideShareBtn(boolean hideShareBtn) {
            mHideShareBtn = hideShareBtn;
            return this;
        }

        /**
         * Sets mImmersion, which is a separate field from the mIsImmersionMode set by
         * setImmersionMode.
         */
        public Builder setImmersion(boolean immersion) {
            mImmersion = immersion;
            return this;
        }

        /**
         * Sets mIsImmersionMode, separate from mImmersion above; the two flags are stored and
         * parcelled independently.
         */
        public Builder setImmersionMode(boolean immersionMode) {
            mIsImmersionMode = immersionMode;
            return this;
        }

        public Builder setInjectJSUrl(String injectJSUrl) {
            mInjectJSUrl = injectJSUrl;
            return this;
        }

        /**
         * Overrides the true default.
         */
        public Builder setIsCatchJSError(boolean isCatchJSError) {
            mIsCatchJSError = isCatchJSError;
            return this;
        }

        /**
         * Writes mIsCommercial; the setter and parameter names use the spelling Commercia.
         */
        public Builder setIsCommercia(int isCommercia) {
            mIsCommercial = isCommercia;
            return this;
        }

        /**
         * Writes the field mIsOnlineServie.
         */
        public Builder setIsOnlineService(boolean onlineService) {
            mIsOnlineServie = onlineService;
            return this;
        }

        /**
         * Trims surrounding whitespace before storing, so " page.html " is stored as "page.html";
         * a null argument makes trim() throw a NullPointerException.
         */
        public Builder setLoadUrl(@NonNull String loadUrl) {
            mLoadUrl = loadUrl.trim();
            return this;
        }

        /**
         * Overrides the true default.
         */
        public Builder setNeedAudio(boolean needAudio) {
            mNeedAudio = needAudio;
            return this;
        }

        /**
         * Writes mNeedFinishWebKit; the setter spells it Webkit.
         */
        public Builder setNeedFinishWebkit(boolean needFinishWebkit) {
            mNeedFinishWebKit = needFinishWebkit;
            return this;
        }

        /**
         * Writes mIsOnlyInvokeVideo.
         */
        public Builder setOnlyInvokeVideo(boolean onlyInvokePlayer) {
            mIsOnlyInvokeVideo = onlyInvokePlayer;
            return this;
        }

        /**
         * Sets the boolean mIsPortrait only; the String orientation is set separately by
         * setScreenOrientation.
         */
        public Builder setOrientation(boolean isPortrait) {
            mIsPortrait = isPortrait;
            return this;
        }

        public Builder setPackageName(String packageName) {
            mPackageName = packageName;
            return this;
        }

        /**
         * Stores the value as given; passing null keeps the null default.
         */
        public Builder setPlaySource(String playSource) {
            mPlaySource = playSource;
            return this;
        }

        /**
         * Stores the value as given; null leaves the setting null.
         */
        public Builder setPostData(String postData) {
            mPostData = postData;
            return this;
        }

        /**
         * Sets the String orientation only; mIsPortrait is unaffected.
         */
        public Builder setScreenOrientation(String screenOrientation) {
            mScreenOrientation = screenOrientation;
            return this;
        }

        /**
         * Passing null replaces the "" default with null.
         */
        public Builder setSecondEntrance(String secondEntrance) {
            mSecondEntrance = secondEntrance;
            return this;
        }

        public Builder setServerId(String serverId) {
            mServerId = serverId;
            return this;
        }

        /**
         * Expects a drawable resource id; the default -1 stays until this is called.
         */
        public Builder setShareButtonDrawable(@DrawableRes int shareButtonDrawable) {
            mShareButtonDrawable = shareButtonDrawable;
            return this;
        }

        /**
         * Overrides the false default.
         */
        public Builder setShouldDownLoadAuto(boolean shouldDownLoadAuto) {
            mShouldDownLoadAuto = shouldDownLoadAuto;
            return this;
        }

        public Builder setShouldLoadPageInBg(boolean shouldLoadPageInBg) {
            mShouldLoadPageInBg = shouldLoadPageInBg;
            return this;
        }

        /**
         * The builder default is false, so call this with true to match the outer class
         * initializer.
         */
        public Builder setShowBottomBtn(boolean showBottomBtn) {
            mShowBottomBtn = showBottomBtn;
            return this;
        }

        public Builder setShowCloseBtn(boolean showCloseBtn) {
            mShowCloseBtn = showCloseBtn;
            return this;
        }

        /**
         * Overrides the true default.
         */
        public Builder setShowOrigin(boolean showOrigin) {
            mShowOrigin = showOrigin;
            return this;
        }

        /**
         * Sets only the end colour; the start colour keeps its own value.
         */
        public Builder setStatusBarEndColor(int statusBarEndColor) {
            mStatusBarEndColor = statusBarEndColor;
            return this;
        }

        /**
         * Writes mSetStatusBarSameColor, whose builder default is already true.
         */
        public Builder setStatusBarSameColor(boolean statusBarSameColor) {
            mSetStatusBarSameColor = statusBarSameColor;
            return this;
        }

        /**
         * Sets only the start colour; the end colour keeps its own value.
         */
        public Builder setStatusBarStartColor(int statusBarStartColor) {
            mStatusBarStartColor = statusBarStartColor;
            return this;
        }

        /**
         * Overrides the -1 default with any int.
         */
        public Builder setStatusbarFontBlack(int statusbarFontBlack) {
            mStatusbarFontBlack = statusbarFontBlack;
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            mSupportZoom = supportZoom;
            return this;
        }

        /**
         * Overrides the true default.
         */
        public Builder setTextSelectable(boolean textSelectable) {
            mTextSelectable = textSelectable;
            return this;
        }

        /**
         * Overrides the false default.
         */
        public Builder setThemeTransparent(boolean themeTransparent) {
            mThemeTransparent = themeTransparent;
            return this;
        }

        public Builder setTipsTitle(String tipsTitle) {
            mTipsTitle = tipsTitle;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Expects a drawable resource id; the default -1 stays until this is called.
         */
        public Builder setTitleBarBackgroundDrawable(@DrawableRes int titleBarBackgroundDrawable) {
            mTitleBarBackgroundDrawable = titleBarBackgroundDrawable;
            return this;
        }

        /**
         * Expects a packed colour int, not a colour resource id.
         */
        public Builder setTitleBarColor(@ColorInt int titleBarColor) {
            mTitleBarColor = titleBarColor;
            return this;
        }

        /**
         * Takes a plain int with no colour annotation; the default is 0.
         */
        public Builder setTitleBarIconColor(int titleBarIconColor) {
            mTitleBarIconColor = titleBarIconColor;
            return this;
        }

        /**
         * Set Oustide Titlebar Func Buttons
         *
         * @param titleBarRightText   Title bar text func button.Returns how method will display
         * @param titleBarRightAction the rightTextView's listener.Returns what method will implement.
         */
        public Builder setTitleBarRightBtn(String titleBarRightText, String titleBarRightAction) {
            // Both values are replaced together, so passing null for one clears it while setting
            // the other.
            mTitleBarRightText = titleBarRightText;
            mTitleBarRightAction = titleBarRightAction;
            return this;
        }

        /**
         * Takes a raw int with no range check; View.VISIBLE stays in place until this is called.
         */
        public Builder setTitleBarVisibility(int titleBarVisibility) {
            mTitleBarVisibility = titleBarVisibility;
            return this;
        }

        /**
         * Expects a packed colour int, not a colour resource id.
         */
        public Builder setTitleTextColor(@ColorInt int titleTextColor) {
            mTitleTextColor = titleTextColor;
            return this;
        }

        /**
         * The builder default is already true, unlike the outer class initializer.
         */
        public Builder setUseNewMenuColor(boolean useNewMenuColor) {
            mUseNewMenuColor = useNewMenuColor;
            return this;
        }

        /**
         * Overrides the true default.
         */
        public Builder setUseOldJavaScriptOrScheme(boolean useOldJavaScriptOrScheme) {
            mUseOldJavaScriptOrScheme = useOldJavaScriptOrScheme;
            return this;
        }

        /**
         * Stores the value as given; passing null replaces the "" default with null.
         */
        public Builder setWndClassName(String wndClassName) {
            mWndClassName = wndClassName;
            return this;
        }

        public Builder setWndClassPackageClassName(String wndClassPackageClassName) {
            mWndClassPackageClassName = wndClassPackageClassName;
            return this;
        }

        /**
         * @param bundle              webView Action paramters
         * @return Builder
         */
        public Builder setTitleBarRightBtn(String titleBarRightText, String titleBarRightAction, Bundle bundle) {

            // Stores the Bundle first and then delegates to the two-argument overload for the text
            // and action; passing null clears any Bundle set before.
            mActionParaMeters = bundle;
            setTitleBarRightBtn(titleBarRightText, titleBarRightAction);

            return this;
        }

        /**
         * Retained only in source, so it is discarded at compile time and absent at runtime; it
         * declares no members and constrains no values by itself.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Visibility {}
    }
}
