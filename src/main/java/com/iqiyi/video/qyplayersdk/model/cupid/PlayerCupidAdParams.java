/*
 * Mutable holder for the data a player needs to handle an ad click: identifiers, click-through
 * type and URL, app details for download ads, source video ids and display flags. All fields are
 * public ints, booleans or Strings, so callers fill them directly. The copy constructor duplicates
 * every field, and toString gives a log summary of a subset of them.
 */
package com.iqiyi.video.qyplayersdk.model.cupid;

/**
 * Plain data class with no validation; any field may be null or zero until a caller sets it.
 */
public class PlayerCupidAdParams {

    public int mAdId;
    public int mCupidClickThroughType;
    public int mCupidType;
    public int mDeliverType;
    public boolean mIsShowHalf;
    public String mApkDownloadUrl;
    public String mAppIcon;
    public String mAppName;
    public String mCupidClickThroughUrl;
    public String mCupidTunnel;
    public String mQiXiuAdType;
    public String mGamaCenterAdType;
    public String mDetailPage;
    public String mDeeplink;
    public String mPackageName;
    public String mTitle;
    public String mVideoAlbumId;
    public String mVideoTvId;
    public String mQipuId;
    public String mPlaySource;
    public String mAdExtrasInfo;
    public String mCupidCardId;
    public String mAwardDetailPage;
    public int mScaleType;
    public int mOrderItemType;
    public int mOrderChargeType;

    /**
     * Page-type values for mCupidFromPageType: zero is unknown and the known pages use 100 to 104.
     */
    public final static int FROM_PAGE_TYPE_UNKNOW = 0;
    public final static int FROM_PAGE_TYPE_FULL_PLAYER = 100;
    public final static int FROM_PAGE_TYPE_HALF_PLAYER = 101;
    public final static int FROM_PAGE_TYPE_HOT_FULL_PLAYER = 102;
    public final static int FROM_PAGE_TYPE_HOT_HALF_PLAYER = 103;
    public final static int FROM_PAGE_TYPE_OUTSITE_PLAYER = 104;

    // From Page Type Enum Value
    public int mCupidFromPageType = FROM_PAGE_TYPE_UNKNOW;
    public boolean mNeedDialog;
    /**
     * Defaults to true, so download-type ads may download unless a caller turns this off.
     */
    public boolean mEnableDownloadForDownloadTypeAd = true; // for app download
    public boolean mEnableWebviewForDownloadTypeAd = false; // 当下载资源为apk时，是否在webview打开
    /**
     * Defaults to false; a caller must set it to force leaving full screen for a download ad.
     */
    public boolean mForceQuitFullScreenForDownloadAd = false;
    public boolean mForbidScheme;

    public boolean mShowDownloadButton = true;//是否显示下载按钮

    /**
     * Prints only a subset of fields; ids such as mCupidTunnel, mVideoTvId or mQipuId, and flags
     * such as mForbidScheme, do not appear. A line break is placed before
     * mForceQuitFullScreenForDownloadAd to split long log output.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("mAdId: ").append(mAdId);
        buf.append(", mCupidClickThroughType: ").append(mCupidClickThroughType);
        buf.append(", mCupidType: ").append(mCupidType);
        buf.append(", mDeliverType: ").append(mDeliverType);
        buf.append(", mCupidClickThroughUrl: ").append(mCupidClickThroughUrl);
        buf.append(", mAppName: ").append(mAppName);
        buf.append(", mPackageName: ").append(mPackageName);
        buf.append(", mDetailPage: ").append(mDetailPage);
        buf.append(", mTitle: ").append(mTitle);
        buf.append(", mNeedDialog: ").append(mNeedDialog);
        buf.append(", mApkDownloadUrl: ").append(mApkDownloadUrl);
        buf.append(", mEnableDownloadForDownloadTypeAd: ").append(mEnableDownloadForDownloadTypeAd);
        buf.append(", mEnableWebviewForDownloadTypeAd: ").append(mEnableWebviewForDownloadTypeAd);
        buf.append("\n, mForceQuitFullScreenForDownloadAd: ").append(mForceQuitFullScreenForDownloadAd);
        buf.append(", mDeeplink: ").append(mDeeplink);
        buf.append(", mOrderItemType: ").append(mOrderItemType);
        buf.append(", mIsShowHalf: ").append(mIsShowHalf);
        buf.append(", mOrderChargeType: ").append(mOrderChargeType);
        buf.append(", mAwardDetailPage").append(mAwardDetailPage);
        return buf.toString();
    }

    /**
     * Leaves every field at its declared default, including the true defaults for
     * mEnableDownloadForDownloadTypeAd and mShowDownloadButton.
     */
    public PlayerCupidAdParams() {

    }

    /**
     * Copies every field from src, which must not be null or this throws NullPointerException.
     * Since each field is a primitive or an immutable String, the copy shares no mutable state
     * with src. A field added to the class must also be added here, or copies will silently keep
     * its default.
     */
    public PlayerCupidAdParams(PlayerCupidAdParams src) {
        mAdId = src.mAdId;
        mCupidClickThroughType = src.mCupidClickThroughType;
        mCupidClickThroughUrl = src.mCupidClickThroughUrl;
        mCupidType = src.mCupidType;
        mCupidTunnel = src.mCupidTunnel;
        mQiXiuAdType = src.mQiXiuAdType;
        mGamaCenterAdType= src.mGamaCenterAdType;
        mVideoAlbumId = src.mVideoAlbumId;
        mVideoTvId = src.mVideoTvId;
        mQipuId = src.mQipuId;
        mAppName = src.mAppName;
        mAppIcon = src.mAppIcon;
        mPackageName = src.mPackageName;
        mDeliverType = src.mDeliverType;
        mIsShowHalf = src.mIsShowHalf;
        mPlaySource = src.mPlaySource;
        mScaleType = src.mScaleType;
        mDetailPage = src.mDetailPage;
        mTitle = src.mTitle;
        mDeeplink = src.mDeeplink;
        mApkDownloadUrl = src.mApkDownloadUrl;
        // from page type
        mCupidFromPageType = src.mCupidFromPageType;
        mCupidCardId = src.mCupidCardId;
        mOrderItemType = src.mOrderItemType;
        mNeedDialog = src.mNeedDialog;
        mAdExtrasInfo = src.mAdExtrasInfo;
        mEnableDownloadForDownloadTypeAd = src.mEnableDownloadForDownloadTypeAd;
        mEnableWebviewForDownloadTypeAd = src.mEnableWebviewForDownloadTypeAd;
        mForceQuitFullScreenForDownloadAd = src.mForceQuitFullScreenForDownloadAd;
        mForbidScheme = src.mForbidScheme;
        mShowDownloadButton = src.mShowDownloadButton;
        mOrderChargeType = src.mOrderChargeType;
        mAwardDetailPage = src.mAwardDetailPage;

    }
}
