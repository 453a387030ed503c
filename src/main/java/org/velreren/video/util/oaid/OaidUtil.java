/*
 * Gives callers the oaid string through a three-level lookup: an in-memory OaidInfo, then
 * OaidClient's stored cache, then a fresh fetch when shouldFetchOaid allows it. A fetch runs in
 * this process when WORK_IN_BG_PROCESS is false or this is the ":plugin1" process. Otherwise it
 * asks OaidService through OaidClient.fetchRemoteOaidInfo. Main-thread callers don't wait for a
 * fetch: it is queued and "" is returned, so a later call can find the result in sOaidInfo.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.velreren.video.util.DeviceUtil;
import org.velreren.video.util.ExecutorUtil;
import org.velreren.video.util.FileUtil;

public class OaidUtil {

    /**
     * Mutable switches read on each lookup; DISABLE_OAID_SDK also makes OaidLoader.loadEntry
     * return false.
     */
    public static boolean WORK_IN_BG_PROCESS = true;
    public static boolean DISABLE_OAID_SDK = false;

    private static final String OAID_PROCESS = ":plugin1";

    /**
     * In-memory result shared by all fetch paths; it is written only through update, so empty
     * fields from a later fetch don't clear values already held.
     */
    private static OaidInfo sOaidInfo;
    private static OaidClient sOaidClient;


    /**
     * 获取设备OAID
     *
     * @return OAID字符串，如果没有获取到，则返回empty ""
     */
    public static String getOaid(final Context ctx) {
        if (sOaidInfo != null && !TextUtils.isEmpty(sOaidInfo.oaid)) {
            return sOaidInfo.oaid;
        }
        // A cached entry with an empty oaid falls through and is handed to shouldFetchOaid.
        OaidInfo cachedInfo = OaidClient.loadFromCache(ctx);
        if (cachedInfo != null && !TextUtils.isEmpty(cachedInfo.oaid)) {
            sOaidInfo = cachedInfo;
            return cachedInfo.oaid;
        }
        if (!shouldFetchOaid(ctx, cachedInfo)) {
            return "";
        }
        // On the main thread the fetch goes to the executor and "" is returned at once; the
        // fetched value is left in sOaidInfo for the next call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ExecutorUtil.getFixedExecutors().submit(new Runnable() {
                @Override
                public void run() {
                    getOaidSync(ctx);
                }
            });
            return "";
        }
        return getOaidSync(ctx);
    }

    /**
     * Synchronized on the class, so concurrent fetches run one after another; the repeated
     * sOaidInfo check lets a waiting caller return what the previous fetch stored.
     */
    private synchronized static String getOaidSync(Context ctx) {
        if (sOaidInfo != null && !TextUtils.isEmpty(sOaidInfo.oaid)) {
            return sOaidInfo.oaid;
        }
        if (!WORK_IN_BG_PROCESS) {
            return getOaidDirectly(ctx, false);
        }
        if (isOaidProcess(ctx)) {
            return getOaidDirectly(ctx, true);
        }
        return getOaidByService(ctx);
    }

    /**
     * True when no cache exists, on Huawei EMUI devices whatever the cache holds, or when the
     * stored sdkSign no longer matches the current build and app.
     */
    private static boolean shouldFetchOaid(Context ctx, @Nullable OaidInfo cached) {
        if (DISABLE_OAID_SDK) {
            return false;
        }
        if (cached == null) {
            return true;
        }
        if (DeviceUtil.isHuaweiEmui()) {
            return true;
        }
        return cached.sdkSignChanged(ctx);
    }

    private static boolean isOaidProcess(Context ctx) {
        return TextUtils.equals(FileUtil.getCurrentProcessName(ctx), ctx.getPackageName() + OAID_PROCESS);
    }

    /**
     * Merges the client's local info into sOaidInfo when the SDK is loaded. Otherwise it returns
     * "", and in the ":plugin1" process it also stops OaidService.
     */
    private static String getOaidDirectly(Context ctx, boolean stopByGettingOaid) {
        OaidClient client = getOaidClient(ctx, true);
        if (client.isSdkLoaded()) {
            OaidInfo localInfo = client.getLocalOaidInfo();
            if (sOaidInfo == null) {
                sOaidInfo = new OaidInfo();
            }
            sOaidInfo.update(localInfo);
            return sOaidInfo.oaid;
        }
        if (stopByGettingOaid) {
            stopOaidService(ctx);
        }
        return "";
    }

    /**
     * init runs only when the shared client is first created; a client first made with init false
     * is later reused as it is.
     */
    private static synchronized OaidClient getOaidClient(Context ctx, boolean init) {
        if (sOaidClient == null) {
            sOaidClient = new OaidClient(ctx);
            if (init) {
                sOaidClient.init();
            }
        }
        return sOaidClient;
    }

    /**
     * Any exception from the remote fetch is logged and gives ""; a null info leaves sOaidInfo
     * unchanged because update returns early.
     */
    private static String getOaidByService(Context ctx) {
        OaidClient client = getOaidClient(ctx, false);
        String oaid = "";
        try {
            OaidInfo info = client.fetchRemoteOaidInfo(ctx);
            if (sOaidInfo == null) {
                sOaidInfo = new OaidInfo();
            }
            sOaidInfo.update(info);
            oaid = sOaidInfo.oaid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oaid;
    }

    private static void stopOaidService(Context ctx) {
        Intent intent = new Intent(ctx, OaidService.class);
        intent.setPackage(ctx.getPackageName());
        ctx.stopService(intent);
    }
}
