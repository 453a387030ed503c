/*
 * Routes privacy-data reads through one static PrivacyLogic: setPrivacyLogicImpl installs it, and
 * the other methods either delegate to it or return defaults when none is set.
 * matchPrivacyStrategy turns a cache entry and optional extras into a code from 1 to 4.
 * isVisitSystemApi then maps that code to whether the system API must be called.
 */
package com.velreren.baselib.privacy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.model.ICacheCommon;

import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyStrategy {
    private PrivacyStrategy() { }

    /**
     * Null until setPrivacyLogicImpl runs; every method below checks for that before using it.
     */
    private static PrivacyLogic sPrivacyLogicImpl;

    public static Context getContext() {
        if (null != sPrivacyLogicImpl) {
            return sPrivacyLogicImpl.getContext();
        }
        return null;
    }

    static void setPrivacyLogicImpl(PrivacyLogic privacyLogic) {
        PrivacyStrategy.sPrivacyLogicImpl = privacyLogic;
    }

    /**
     * 返回
     * 1：no privacy logic set
     * 2：app isn't licensed
     * 3：read from the system api
     * 4：use the cached value
     *
     * @param cacheData cacheData
     * @param extras extras
     * @return strategy code
     */
    static int matchPrivacyStrategy(@NonNull ICacheCommon cacheData, String extras) {
        // With no logic installed, the read goes straight to the system (code 1), before any
        // licence, permission or age check.
        if (null == sPrivacyLogicImpl) {
            return 1;
        }

        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", "[Condition] isLicensed:" + sPrivacyLogicImpl.isLicensed()
                    + "; intervalLevel:" + cacheData.getIntervalLevel()
                    + "; intervalTime:" + sPrivacyLogicImpl.getIntervalTime(cacheData.getIntervalLevel())
                    + "; readWithPermission:" + cacheData.readWithPermission()
                    + "; permission:" + cacheData.getPermission()
                    + "; timeStamp:" + cacheData.getTimeStamp());
        }

        // An unlicensed app gets 2, which isVisitSystemApi treats as no system call.
        if (!sPrivacyLogicImpl.isLicensed()) {
            return 2;
        }

        // When the entry does not read with permission, either an empty permission or a granted
        // one sends the read to the system; a named but ungranted permission falls through to the
        // later checks.
        if (!cacheData.readWithPermission()) {
            boolean isEmpty = TextUtils.isEmpty(cacheData.getPermission());
            boolean isGranted = !TextUtils.isEmpty(cacheData.getPermission())
                    && Utils.hasSelfPermission(sPrivacyLogicImpl.getContext(), cacheData.getPermission());
            if (isEmpty || isGranted) {
                return 3;
            }
        }

        // Non-empty extras that the entry asks to refresh force a system read even if the cached
        // value is still fresh.
        if (!TextUtils.isEmpty(extras) && cacheData.shouldRequestExtras(extras)) {
            return 3;
        }

        // A negative interval skips the age check, so the cache is used. Otherwise, an interval of
        // 60 and a timestamp 90 s old give 90000 > 60000 ms, which yields code 3. Because of
        // Math.abs, a timestamp further in the future than the interval also refreshes.
        if (sPrivacyLogicImpl.getIntervalTime(cacheData.getIntervalLevel()) >= 0) {
            if (Math.abs(System.currentTimeMillis() - cacheData.getTimeStamp()) >
                    sPrivacyLogicImpl.getIntervalTime(cacheData.getIntervalLevel()) * 1000L) {
                return 3;
            }
        }

        return 4;
    }

    /**
     * 是否调用系统接口
     *
     * @param collectionStrategy collectionStrategy
     * @return boolean
     */
    static boolean isVisitSystemApi(int collectionStrategy) {
        // Codes 1 and 3 call the system API; codes 2 and 4 do not, so unlicensed and cached reads
        // skip it.
        return collectionStrategy == 1 || collectionStrategy == 3;
    }

    /**
     * With no logic set, this check defaults to true, so reads are not blocked.
     */
    static boolean isLicensed() {
        if (null != sPrivacyLogicImpl) {
            return sPrivacyLogicImpl.isLicensed();
        }
        return true;
    }

    /**
     * Also defaults to true with no logic set, so every process is treated as the main one.
     */
    static boolean isMainProcess(Context context) {
        if (null != sPrivacyLogicImpl) {
            return sPrivacyLogicImpl.isMainProcess(context);
        }
        return true;
    }
}
