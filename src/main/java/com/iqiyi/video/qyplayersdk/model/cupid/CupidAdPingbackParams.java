/*
 * Builds the click-through type, package name and install state used in ad pingbacks, from one of
 * three sources: a CupidAD with its creative object, a PlayerCupidAdParams, or a ClickThroughInfo.
 * Each getParams overload returns null for a null source; otherwise it creates an instance through
 * the private constructor. Every overload asks the package manager whether the package is
 * installed only for deeplink or direct-download click-throughs; the PlayerCupidAdParams overload
 * also does so for a webview ad that has an APK URL. With no context, no package, or another
 * click-through type, packageInstalled keeps its unknown default.
 */
package com.iqiyi.video.qyplayersdk.model.cupid;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidImageAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidVideoAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidPatchAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdGroup;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidPauseAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ClickThroughInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.SwitchableAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdAppInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdGoodsInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdOverlayInfo;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageUtils;

public class CupidAdPingbackParams {

    /**
     * Three-state install flag: -1 means not checked, 0 means checked and absent, 1 means checked
     * and installed.
     */
    public final static int INSTALL_STATUS_UNKNOW = -1;
    public final static int INSTALL_STATUS_NOT = 0;
    public final static int INSTALL_STATUS_YES = 1;

    // all parameters in here are used for cupid ad pingback

    public int clickThroughType;

    /**
     * Starts as unknown and changes only when an install check actually runs.
     */
    public int packageInstalled = INSTALL_STATUS_UNKNOW;
    public String packageName;

    /**
     * Private, so instances come only from the getParams overloads.
     */
    private CupidAdPingbackParams() {
    }

    /**
     * Returns null when the ad or its creative object is null; otherwise copies the click-through
     * type and lets the creative object supply the package name.
     */
    public static CupidAdPingbackParams getParams(Context context, CupidAD ad) {
        if (ad == null || ad.getCreativeObject() == null) {
            return null;
        }

        CupidAdPingbackParams adPingbackParams = new CupidAdPingbackParams();
        adPingbackParams.clickThroughType = ad.getClickThroughType();
        return updateCreativeObjectParams(context, ad.getClickThroughType(), ad.getCreativeObject(), adPingbackParams);
    }

    /**
     * Pulls a package name from the creative object by testing it against a fixed list of model
     * types in order; a type not in the list leaves the name empty, so packageName stays null and
     * no install check runs.
     */
    private static CupidAdPingbackParams updateCreativeObjectParams(Context context, int clickThroughType,
                                                                    Object creativeObject, CupidAdPingbackParams adPingbackParams) {
        if (creativeObject == null || adPingbackParams == null) {
            return null;
        }

        String pkgName = "";
        if (creativeObject instanceof PreAD) {
            PreAD previewAdItem = (PreAD) creativeObject;
            pkgName = previewAdItem.getPackageName();
        } else if (creativeObject instanceof AdGroup) {
            AdGroup subAdItem = (AdGroup) creativeObject;
            pkgName = subAdItem.getPackageName();
        } else if (creativeObject instanceof AdAppInfo) {
            AdAppInfo appItem = (AdAppInfo) creativeObject;
            pkgName = appItem.getPackageName();
        } else if (creativeObject instanceof AdOverlayInfo) {
            AdOverlayInfo ofItem = (AdOverlayInfo) creativeObject;
            // For overlay items the label is what gets used as the package name.
            pkgName = ofItem.getLabel();
        }else if(creativeObject instanceof CupidImageAdInfo){
            CupidImageAdInfo appItem = (CupidImageAdInfo) creativeObject;
            pkgName = appItem.getPackageName();
        }else if(creativeObject instanceof CupidVideoAdInfo){
            CupidVideoAdInfo appItem = (CupidVideoAdInfo) creativeObject;
            pkgName = appItem.getPackageName();
        }else if(creativeObject instanceof CupidPatchAdInfo){
            CupidPatchAdInfo appItem = (CupidPatchAdInfo) creativeObject;
            pkgName = appItem.getPackageName();
        }else if(creativeObject instanceof CupidPauseAdInfo) {
            CupidPauseAdInfo appItem = (CupidPauseAdInfo) creativeObject;
            pkgName = appItem.getPackageName();
        }else if(creativeObject instanceof SwitchableAdInfo) {
            SwitchableAdInfo appItem = (SwitchableAdInfo) creativeObject;
            pkgName = appItem.getPackageName();
        }else if(creativeObject instanceof AdGoodsInfo){
            AdGoodsInfo appItem = (AdGoodsInfo) creativeObject;
            pkgName = appItem.getPackageName();
        }

        if (!StringUtils.isEmpty(pkgName)) {
            adPingbackParams.packageName = pkgName;
            // Only deeplink and direct-download click-throughs check installation; for example, a
            // webview click-through with a package name still records the name but keeps
            // packageInstalled at -1.
            if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                    || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                if (context != null) {
                    adPingbackParams.packageInstalled = PackageUtils.isPackageInstalled(context, pkgName)
                            ? INSTALL_STATUS_YES : INSTALL_STATUS_NOT;
                }
            }
        }
        return adPingbackParams;
    }

    /**
     * Single-line summary of the three fields, for logging.
     */
    @Override
    public String toString() {
        return "clickThroughType: " + clickThroughType + " packageName: " + packageName
                + " packageInstalled: " + packageInstalled;
    }

    /**
     * Fills clickThroughType and, when allowed, packageInstalled; packageName itself is not
     * assigned here and stays null.
     */
    public static CupidAdPingbackParams getParams(Context context, PlayerCupidAdParams cupidAD) {
        if (cupidAD == null) {
            return null;
        }

        CupidAdPingbackParams adPingbackParams = new CupidAdPingbackParams();
        adPingbackParams.clickThroughType = cupidAD.mCupidClickThroughType;

        String pkgName = cupidAD.mPackageName;

        // With no package name there is nothing to look up, so the params come back with the
        // install state still unknown.
        if (StringUtils.isEmpty(pkgName)) {
            return adPingbackParams;
        }

        // A webview click-through counts as a download only when an APK URL is present: webview
        // with a non-empty mApkDownloadUrl runs the check, while webview with an empty one leaves
        // the state at -1.
        boolean isWebView = cupidAD.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value();
        boolean hasApkDownloadUrl = !StringUtils.isEmpty(cupidAD.mApkDownloadUrl);
        boolean isWebViewDownload = isWebView && hasApkDownloadUrl;
        if (adPingbackParams.clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                || adPingbackParams.clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                || isWebViewDownload) {
            if (context != null) {
                adPingbackParams.packageInstalled = PackageUtils.isPackageInstalled(context, pkgName) ? INSTALL_STATUS_YES : INSTALL_STATUS_NOT;
            }
        }
        return adPingbackParams;
    }

    /**
     * Copies the click-through type, then checks installation only for deeplink or direct download
     * with a non-empty package name and a non-null context; the package name is read but not
     * stored.
     */
    public static CupidAdPingbackParams getParams(Context context, ClickThroughInfo clickThroughInfo) {
        if (clickThroughInfo == null) {
            return null;
        }

        CupidAdPingbackParams adPingbackParams = new CupidAdPingbackParams();
        adPingbackParams.clickThroughType = clickThroughInfo.clickThroughType;
        if (adPingbackParams.clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                || adPingbackParams.clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            String pkgName = clickThroughInfo.packageName;
            if (!StringUtils.isEmpty(pkgName) && context != null) {
                adPingbackParams.packageInstalled = PackageUtils.isPackageInstalled(context, pkgName) ? INSTALL_STATUS_YES : INSTALL_STATUS_NOT;
            }
        }
        return adPingbackParams;
    }
}
