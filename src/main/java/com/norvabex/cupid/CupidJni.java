/*
 * Loads the native ad library and its companion libraries from explicit file paths with
 * System.load, and declares the static native methods that call into them. The loaders come in two
 * styles: the boolean ones catch every Throwable and report failure as false, while the methods
 * ending in 2 rethrow it inside CupidLoadException. loadAllLibCupid and loadLibCupid also make one
 * real native call after loading to confirm that the binding resolves. The native methods can only
 * run once a library providing them has been loaded; before that, the first call throws
 * UnsatisfiedLinkError.
 */
package com.norvabex.cupid;

import android.util.Log;

import com.norvabex.cupid.constant.ExtraParams;
import com.norvabex.cupid.exception.CupidLoadException;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidPageParam;
import com.norvabex.cupid.model.CupidPlayRoutines;

import java.util.Map;

public class CupidJni {
    // 加载所有动态库，<libName, libPath>，没有路径的库忽略掉
    public static boolean loadAllLibCupid(Map<String, String> nameWithPathMap) {
        // Starts true and becomes false only when the libcupid.so path is null or empty, when any
        // load throws, or when the probe call below fails.
        boolean loaded = true;
        try {
            // The three companion libraries are optional and are loaded first, in this fixed
            // order, so they are already in the process when libcupid.so is loaded; a null or
            // empty path just skips that library.
            String gnusStlPath = nameWithPathMap.get("libgnustl_shared.so");
            if (gnusStlPath != null && !gnusStlPath.isEmpty()) {
                System.load(gnusStlPath);
            }

            String curlPath = nameWithPathMap.get("libmctocurl.so");
            if (curlPath != null && !curlPath.isEmpty()) {
                System.load(curlPath);
            }

            String qtpPath = nameWithPathMap.get("libqtpclient.so");
            if (qtpPath != null && !qtpPath.isEmpty()) {
                System.load(qtpPath);
            }

            // Only libcupid.so is required: without a path the result is false even if every
            // companion library loaded.
            String cupidPath = nameWithPathMap.get("libcupid.so");
            if (cupidPath != null && !cupidPath.isEmpty()) {
                System.load(cupidPath);
            } else {
                loaded = false;
            }
        } catch (Throwable throwable) {
            Log.e("[CUPID]", "loadLibCupid: load cupid failed.", throwable);
            loaded = false;
        }

        if(loaded){
            try{
                // Probe call with zero and empty strings: if the loaded library lacks the matching
                // native symbol, this throws UnsatisfiedLinkError, so a library that loads but
                // does not bind is still reported as false. The call reaches native code, so those
                // values are really sent.
                CupidJni.jniSetMemberStatus((short) 0, "", "");
            } catch (Throwable throwable){
                Log.e("[CUPID]", "loadLibCupid: set member status can not be found.");
                loaded = false;
            }
        }
        return loaded;
    }

    /**
     * Single-path variant with the same probe; any Throwable from System.load, such as for a bad
     * path, is logged and turned into false.
     */
    public static boolean loadLibCupid(String libCupidPath) {
        boolean loaded = true;
        try {
            System.load(libCupidPath);
        } catch (Throwable tr) {
            Log.e("CupidJni", "loadLibCupid: load cupid failed.");
            loaded = false;
        }

        if(loaded) {
            try {
                CupidJni.jniSetMemberStatus((short) 0, "", "");
            } catch (Throwable tr) {
                Log.e("CupidJni", "loadLibCupid: set member status can not be found.");
                loaded = false;
            }
        }
        return loaded;
    }

    /**
     * Throwing variant without the probe, so returning normally only means the file was loaded,
     * not that the native methods bind.
     */
    public static void loadLibCupid2(String libCupidPath) throws CupidLoadException {
        try {
            System.load(libCupidPath);
        } catch (Throwable tr) {
            throw new CupidLoadException(tr);
        }
    }

    /**
     * Failures here are not logged; only success writes a debug line.
     */
    public static boolean loadLibCurl(String libCurlPath) {
        boolean loaded = true;
        try {
            System.load(libCurlPath);
        }  catch (Throwable tr) {
            loaded = false;
        }

        if (loaded) {
            Log.d("CupidJni", "load lib curl successful.");
        }
        return loaded;
    }


    /**
     * Throwing counterpart of loadLibCurl: the caller must handle CupidLoadException instead of
     * checking a returned flag.
     */
    public static void loadLibCurl2(String libCurlPath) throws CupidLoadException {
        try {
            System.load(libCurlPath);
        } catch (Throwable tr) {
            throw new CupidLoadException(tr);
        }
    }

    public static boolean loadOpenssl(String libOpensslPath) {
        boolean loaded = true;
        try {
            System.load(libOpensslPath);
        }  catch (Throwable tr) {
            loaded = false;
        }

        if (loaded) {
            Log.d("CupidJni", "load lib open ssl successful.");
        }
        return loaded;
    }


    public static void loadOpenssl2(String libOpensslPath) throws CupidLoadException {
        try {
            System.load(libOpensslPath);
        } catch (Throwable tr) {
            throw new CupidLoadException(tr);
        }
    }

    /**
     * 加载Baselib库文件
     */
    public static boolean loadBaselib(String libBaselibPath) {
        // Same pattern as loadLibCurl, with no throwing variant for this library.
        boolean loaded = true;
        try {
            System.load(libBaselibPath);
        }  catch (Throwable tr) {
            loaded = false;
        }

        if (loaded) {
            Log.d("CupidJni", "load lib baselib successful.");
        }
        return loaded;
    }

    // init()
    public static native void jniCreateCupid(CupidInitParam createParam);

    // uninit()
    public static native void jniDestroyCupid();

    // 注册SDK数据通知回调
    public static native int jniRegisterCupidDataDelegate(int eventMask, ICupidDataDelegate cupidDataDelegate);

    // 反注册SDK数据通知回调
    public static native void jniDeregisterCupidDataDelegate(int eventMask, ICupidDataDelegate cupidDataDelegate);

    public static native void jniNotifyCupidCallback(int eventMask, int code);

    // 初始化Episode
    public static native int jniInitCupidEpisode(CupidEpisodeParam episodeParam);

    // 结束Episode
    public static native void jniShutDownCupidEpisode(int cupidEpisode);

    // 释放离线广告索材
    public static native void jniDeleteOfflineAds(String materialId);

    // 注册广告JSON数据通知回调
    public static native void jniRegisterJsonDelegate(int page, int pos, IAdJsonDelegate adJsonDelegate);

    // 反注册广告JSON数据通知回调
    public static native void jniDeregisterJsonDelegate(int page, int pos, IAdJsonDelegate adJsonDelegate);

    // 注册广告对象数据通知回调
    public static native void jniRegisterObjectAppDelegate(int page, int pos, IAdObjectAppDelegate adObjectAppDelegate);

    // 反注册广告对象数据通知回调
    public static native void jniDeregisterObjectAppDelegate(int page, int pos, IAdObjectAppDelegate adObjectAppDelegate);

    // 注册广告对象数据通知回调
    public static native void jniRegisterObjectDelegate(int page, int pos, IAdObjectDelegate adObjectDelegate);

    // 反注册广告对象数据通知回调
    public static native void jniDeregisterObjectDelegate(int page, int pos, IAdObjectDelegate adObjectDelegate);

    // 初始化版面
    public static native int jniInitCupidPage(CupidPageParam pageParam);

    // 结束版面
    public static native void jniUninitCupidPage(int cupidPage);

    // 发起广告请求
    public static native void jniRequestAd(int cupidPage);

    // 上报综合事件
    public static native void jniOnVVEvent(int vvId, int eventId);
    /**
     * Same as jniOnVVEvent but also passes eventProperties to native code as one string.
     */
    public static native void jniOnVVEventWithProperties(int vvId, int eventId, String eventProperties);

    // 上报点位事件
    public static native void jniOnAdEvent(int adId, int eventId);
    public static native void jniOnCreativeEvent(int adId, int creativeId, int creativeType, String eventProperties);
    public static native void jniOnAdEventWithProperties(int adId, int eventId, String eventProperties);
    public static native void jniOnAdCardEvent(int adId, int adCardEventId);

    // 拿结果(内部转换成json)
    public static native String jniGetAdExtraInfo(int adId);

    // 全局参数配置
    public static native void jniSetPlayRoutines(CupidPlayRoutines playRoutines);

    // 状态信息变化
    public static native void jniSetMemberStatus(short atTime, String dynamicFrequency, String controlGroup);
    public static native void jniUpdateVVProgress(int vvId, int progress, boolean forcePeer);
    public static native void jniUpdateAdProgress(int adId, int progress);
    public static native void jniSetSdkStatus(String extraStatus);

    // Get SDK version
    public static native String jniGetSdkVersion();

    // 获取domain
    public static native String jniGetServerDomain();

    // cupid generic settings
    public static native String jniGetCupidGlobalConfig();

    // 处理自定义请求
    public static native int jniHandleAdDataReqByProxyServer(int pageId, String postData, ExtraParams extraParams);

    public static native String jniGetExportLog();
}
