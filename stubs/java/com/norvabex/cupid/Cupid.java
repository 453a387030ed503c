/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app.
 * It loads the SDK's libraries through CupidJni as asked, but no library is shipped, so nothing
 * loads: every call then answers "no ad" (vv id 0, empty ad info, no delegate ever called). */
package com.norvabex.cupid;

import android.content.Context;

import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;

import java.util.Map;

public class Cupid {
    private static volatile boolean sLoaded;
    private static volatile boolean sCreated;
    private static Context sContext;
    private static String sSdkStatus = "";

    public static boolean loadLibCurl(String libCurlPath) {
        return libCurlPath != null && !libCurlPath.isEmpty() && CupidJni.loadLibCurl(libCurlPath);
    }

    public static boolean loadAllLibCupid(Map<String, String> nameWithPathMap) {
        sLoaded = nameWithPathMap != null && CupidJni.loadAllLibCupid(nameWithPathMap);
        return sLoaded;
    }

    public static void initialise(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void createCupid(CupidInitParam param) {
        if (sLoaded && param != null) {
            CupidJni.jniCreateCupid(param);
            sCreated = true;
        }
    }

    public static boolean isReady() {
        return sLoaded && sCreated;
    }

    public static boolean setMemberStatus(CupidMemberParam param) {
        if (!isReady() || param == null) {
            return false;
        }
        CupidJni.jniSetMemberStatus(param.vipStatus, "", param.userProperty == null ? "" : param.userProperty);
        return true;
    }

    public static void setSdkStatus(String extraStatus) {
        sSdkStatus = extraStatus == null ? "" : extraStatus;
        if (isReady()) {
            CupidJni.jniSetSdkStatus(sSdkStatus);
        }
    }

    public static String getSdkStatus() {
        return sSdkStatus;
    }

    public static String getSdkVersion() {
        return isReady() ? CupidJni.jniGetSdkVersion() : "";
    }

    /** The vv id of the new play; 0 (no play, no ads) while the SDK is not loaded. */
    public static int initCupidEpisode(CupidEpisodeParam param) {
        return isReady() && param != null ? CupidJni.jniInitCupidEpisode(param) : 0;
    }

    public static void shutDownCupidEpisode(int vvId) {
        if (isReady() && vvId != 0) {
            CupidJni.jniShutDownCupidEpisode(vvId);
        }
    }

    public static void registerJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
        if (isReady() && delegate != null) {
            CupidJni.jniRegisterJsonDelegate(vvId, slotType, delegate);
        }
    }

    public static void deregisterJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
        if (isReady() && delegate != null) {
            CupidJni.jniDeregisterJsonDelegate(vvId, slotType, delegate);
        }
    }

    public static void registerObjectAppDelegate(int vvId, int slotType, IAdObjectAppDelegate delegate) {
        if (isReady() && delegate != null) {
            CupidJni.jniRegisterObjectAppDelegate(vvId, slotType, delegate);
        }
    }

    public static void deregisterObjectAppDelegate(int vvId, int slotType, IAdObjectAppDelegate delegate) {
        if (isReady() && delegate != null) {
            CupidJni.jniDeregisterObjectAppDelegate(vvId, slotType, delegate);
        }
    }

    public static void onVVEvent(int vvId, int eventId) {
        if (isReady() && vvId != 0) {
            CupidJni.jniOnVVEvent(vvId, eventId);
        }
    }

    /** The ad's data as JSON; empty when there is no such ad. */
    public static String getAdExtraInfo(int adId) {
        return isReady() ? CupidJni.jniGetAdExtraInfo(adId) : "";
    }

    /** Whether the ad server's domain resolves to a blocking address; no domain is asked here. */
    public static boolean isAdDomainMapped() {
        return false;
    }
}
