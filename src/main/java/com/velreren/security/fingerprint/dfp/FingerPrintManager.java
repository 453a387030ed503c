/*
 * Obtains a device fingerprint (dfp) from a signing service and persists it, after first loading a
 * cloud config whose version and bytes feed the signed request. requestFingerPrint loads the
 * config synchronously, hands its bytes to Protect, then sends the first signed POST. Failures
 * step to a second attempt with a custom DNS resolver, and then to a DNS IP-list fetch whose
 * callbacks, IpListCallback and BackupResponseCallback, send one more request. Config and
 * fingerprint state are shared through the static ConfigCache and FingerPrintCache, and a good
 * reply is kept both in memory and in FingerprintStore.
 */
package com.velreren.security.fingerprint.dfp;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.Protect;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.Response2;
import com.velreren.net.adapter.parser.ResponseParser;
import com.velreren.security.fingerprint.DimProvider;
import com.velreren.security.fingerprint.debug.logging.Logger2;
import com.velreren.security.fingerprint.dns.DnsResolver;
import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;
import com.velreren.security.fingerprint.model.CloudConfigData;
import com.velreren.security.fingerprint.model.DfpErrorData;
import com.velreren.security.fingerprint.model.DfpResult;
import com.velreren.security.fingerprint.model.FingerPrintData;
import com.velreren.bribeVex.bribevex.fingerprint.FingerprintStore;
import com.velreren.security.fingerprint.util.ConfigCache;
import com.velreren.security.fingerprint.util.FingerPrintCache;
import com.velreren.device.util.FingerPrintUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerPrintManager {

    /**
     * Static, so all instances share it. It is set before the config fetch and cleared once the
     * first attempt is handed to enqueue, so it covers the setup, not the wait for a reply.
     */
    private static Boolean isRequesting = false;


    /**
     * Fetches only when no DNS IPs are stored; if some already are, nothing further happens and
     * the callback is not called.
     */
    private void downloadIpList(Context context, final ResultCallback<String> callback) {
        if (FingerPrintUtils.getDnsIpCount(context) <= 0) {
            FingerPrintUtils.fetchDnsIpList(new IpListCallback(this,context,callback));

        }
    }

    /**
     * Loads the config at most once. It returns early when a config is cached, or when any earlier
     * sync or async attempt has set cloudConfigOk false. Each failure path below sets that flag
     * and leaves cloudConfig unchanged.
     */
    public static void syncCloudConfig() {

        if (!ConfigCache.cloudConfigOk) {
            Logger2.log("Finger:RequestDFP---->",
                    "Failed to get cloud config before, will use default config and not send request again.");
            return;
        }

        if (ConfigCache.cloudConfig != null) {
            Logger2.log("Finger:RequestDFP---->",
                    "cloud config existed when call doCloudConfigStufSync, use cached content.");
            return;
        }

        HttpRequest<DfpResult> request = buildCloudConfigRequest();


        // requestFingerPrint reads ConfigCache.cloudConfigBytes right after this method returns,
        // relying on the parser having filled it during this call.
        Response2<DfpResult> result = request.executeSync();
        if (result == null) {

            ConfigCache.cloudConfigOk = false;
            Logger2.log("Finger:RequestDFP---->",
                    "sync response == null, use default config.");
            return;
        }
        // Only 200 counts as success; any other code disables the config.
        if (result.getCode() != 200) {

            ConfigCache.cloudConfigOk = false;
            Logger2.log("Finger:RequestDFP---->",
                    "Get cloud config failed, use default config. Message: " + result.getError());
            return;
        }
       DfpResult cloudConfigData = (DfpResult) result.getBody();
        Logger2.log("Finger:RequestDFP---->", "doCloudConfigStuf onResponse cloudConfigData : ", cloudConfigData);
        if (cloudConfigData != null) {
            if (cloudConfigData instanceof CloudConfigData) {
                ConfigCache.cloudConfig = (CloudConfigData) cloudConfigData;
                Logger2.log("Finger:RequestDFP---->", "Get cloud config version："
                        + ConfigCache.cloudConfig.getVersion());

            } else if (cloudConfigData instanceof DfpErrorData) {
                ConfigCache.cloudConfigOk = false;
                Logger2.log("Finger:RequestDFP---->",
                        "cloudConfigData instanceof DFPErrorData, use default config. Message: "
                                + ((DfpErrorData) cloudConfigData).getMessage());

            } else {

                ConfigCache.cloudConfigOk = false;
                Logger2.log("Finger:RequestDFP---->", "cloudConfigData not instanceof CloudConfigData, use default config.");
            }
        } else {

            ConfigCache.cloudConfigOk = false;
            Logger2.log("Finger:RequestDFP---->", "null == cloudConfigData, use default config.");
        }

    }

    /**
     * Applies the same once-only rule as syncCloudConfig, but the request is enqueued and
     * ConfigCache is set later from the callback. Unlike the sync path, it does not check the HTTP
     * code here and treats DfpErrorData like any other non-config result.
     */
    public static void asyncCloudConfig() {
        if (!ConfigCache.cloudConfigOk) {
            Logger2.log("Finger:RequestDFP---->",
                    "Failed to get cloud config before, will use default config and not send request again.");
            return;
        }
        if (ConfigCache.cloudConfig != null) {
            Logger2.log("Finger:RequestDFP---->", "cloud config existed when call doCloudConfigStufAsync.");
            return;
        } else {
            HttpRequest<DfpResult> request = buildCloudConfigRequest();
            request.enqueue(new Callback2<DfpResult>() {

                @Override
                public void onResponse(DfpResult data) {
                    Logger2.log("Finger:RequestDFP---->", "doCloudConfigStuf onResponse cloudConfigData : ", data);
                    if (data != null) {
                        if (data instanceof CloudConfigData) {
                            CloudConfigData cloudConfigData = (CloudConfigData) data;
                            ConfigCache.cloudConfig = cloudConfigData;
                            Logger2.log("Finger:RequestDFP---->", "Get cloud config version："
                                    + cloudConfigData.getVersion());
                        } else {
                            ConfigCache.cloudConfigOk = false;
                        }
                    } else {
                        ConfigCache.cloudConfigOk = false;
                    }
                }

                @Override
                public void onErrorResponse(Exception e) {
                    ConfigCache.cloudConfigOk = false;
                }
            });
        }
    }

    static class CloudConfigRequestHandler extends ResponseParser<DfpResult> {
        public CloudConfigRequestHandler() {
        }

        @Override
        public DfpResult parse(String responseString, String extraData) {

            if (FingerPrintUtils.isNullString(responseString)) {
                Logger2.log("Finger:RequestDFP---->", "FingerPrintUtils.isEmpty(data)");
                return null;

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    return CloudConfigParser.parseCloudConfig(jsonObject);

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Logger2.log("Finger:RequestDFP---->", throwable);
                    return new DfpErrorData("catch JSONException when parsing data");
                }
            }
        }
    }

    /**
     * parse returns null for empty text or invalid JSON; sendFingerPrintRequest treats that null
     * like an error reply and moves to the next retry step.
     */
    class FingerPrintRequestHandler extends ResponseParser<DfpResult> {
        FingerPrintRequestHandler() {
        }

        @Override
        public DfpResult parse(String responseString, String extraData) {

            if (FingerPrintUtils.isNullString(responseString)) {
                return null;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    return FingerPrintParser.parseFingerPrint(jsonObject);

                } catch (JSONException e) {
                    Logger2.log("Finger:RequestDFP---->", e);
                    return null;
                }
            }
        }
    }


    /**
     * Runs steps in a fixed order: the config first, so its version and bytes exist, then
     * Protect.getDFInterface6 with those bytes. When that returns false, the cached config is
     * dropped, so the request signs with an empty version, and getDFInterface7 runs before the
     * request. When it returns true, getDFInterface7 runs after the first attempt is enqueued. A
     * call made while the flag is set returns without touching the callback.
     */
    public void requestFingerPrint(Context context, ResultCallback<String> callback) {
        if (!isRequesting) {

            synchronized (isRequesting) {
                if (!isRequesting) {
                    isRequesting = true;
                    syncCloudConfig();
                    boolean retFromNative = Protect.getDFInterface6(ConfigCache.cloudConfigBytes);
                    Logger2.log("Finger:RequestDFP---->", "retFromNative: " + retFromNative);
                    if (!retFromNative) {
                        ConfigCache.cloudConfig = null;
                        Protect.getDFInterface7();
                    }
                    // Starts the chain at count 1, with no custom DNS resolver and no cache use;
                    // handleRetry advances it.
                    requestWithRetry(context, false, false, callback, 1);
                    if (retFromNative) {
                        Protect.getDFInterface7();
                    }
                    isRequesting = false;
                }
            }
        } else {
            return;
        }
    }


    /**
     * ifRetry goes to DimProvider and ifHandleDns installs DnsResolver. ifUseCache is written to
     * the global FingerPrintCache flag before the build, so it reaches any code reading that flag,
     * not only this request.
     */
    private HttpRequest<DfpResult> buildFingerPrintRequest(Context context , boolean ifRetry , boolean ifHandleDns ,boolean ifUseCache) {
        String dfp = readStoredDfp(context);
        String dim = DimProvider.getInstance().getDim(context,ifRetry);
        Logger2.log("Finger:RequestDFP---->", "buildHttpRequest: " + dim);
        CloudConfigData cloudConfig = ConfigCache.cloudConfig;
        String ver = (cloudConfig != null) ? cloudConfig.getVersion() : "";
        // Joins the stored dfp, config version, dim, platform and a fixed string with no
        // separators. With no stored dfp, no config and dim "D", the text is "DANDROID6.02". The
        // dfp, dim and version are also sent as params below, so they must match what was signed.
        String channelId = dfp + ver + dim + "ANDROID" + "6.02";
        String sig = Protect.getQdsf(context,20L, channelId);
        Logger2.log("Finger:RequestDFP---->", "dim is : " + dim);
        Logger2.log("Finger:RequestDFP---->", "cid is : " + ver);
        Logger2.log("Finger:RequestDFP---->", "toSign is : " + channelId);


        FingerPrintCache.setUseCache(ifUseCache);
        Logger2.log("Finger:RequestDFP---->", "buildHttpRequest:oldDfp " + dfp);
        HttpRequest.RequestBuilder<DfpResult> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl("https://dfp.service.example/security/dfp/sign");
        builder.setParser(new FingerPrintRequestHandler());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setShouldRetry(true);
        builder.setMaxRetries(0);
        builder.setResponseClass(DfpResult.class);
        builder.setConnectTimeout(10000);
        builder.setCacheOnly();
        builder.setReadTimeout(10000);
        builder.addParam("dfp", dfp);
        builder.addParam("dim", dim);
        builder.addParam("ver", "6.0");
        builder.addParam("plat", "ANDROID");
        builder.addParam("sig", sig);
        builder.addParam("cid", ver);
        builder.addParam("sw_sig", String.valueOf(2));
        if (ifHandleDns) {
            builder.setDns(new DnsResolver(context));
        }
        return builder.build();
    }

    /**
     * Static, so both config loaders can build it without a manager instance; the content selector
     * appears in the URL and also as a param.
     */
    private static HttpRequest<DfpResult> buildCloudConfigRequest() {
        HttpRequest.RequestBuilder<DfpResult> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl("https://config.service.example/fusion/3.0/switch/ext?content=dfp_config");
        builder.setParser(new CloudConfigRequestHandler());
        builder.setMethod(HttpRequest.Method.GET);
        builder.setShouldRetry(true);
        builder.setMaxRetries(0);
        builder.setResponseClass(DfpResult.class);
        builder.setConnectTimeout(10000);
        builder.setCacheOnly();
        builder.setReadTimeout(10000);
        builder.addParam("content", "dfp_config");
        builder.addParam("platform_id", "10");
        return builder.build();
    }

    /**
     * Entry point for IpListCallback: no dim refresh, custom DNS on, cache use as given.
     */
    HttpRequest<DfpResult> buildDfpRequest(Context context, boolean ifUseCache) {
        return buildFingerPrintRequest(context,false,true,ifUseCache);
    }


    /**
     * Prefers the prefs copy and falls back to the file copy. An expired, missing or null-context
     * fingerprint each yields "", which is then signed and sent as an empty dfp.
     */
    private String readStoredDfp(Context context) {
        if (context == null) return "";
        FingerprintStore fingerprintStore = new FingerprintStore(context);
        String fingerprint = null;
        try {
            fingerprint = fingerprintStore.loadFingerprintFromPrefs(false);
            if (fingerprint == null) {
                fingerprint = fingerprintStore.loadFingerprintFromFile(false);
            }
        } catch (FingerPrintExpiredException e) {
            return "";
        }

        return null == fingerprint ? "" : fingerprint;
    }

    /**
     * Updates the in-memory FingerPrintCache first, then both persisted copies, all with one
     * shared timestamp so their saved times match. A null context or null data skips everything,
     * including the memory update.
     */
    void saveFingerPrintData(Context context, FingerPrintData fpData) {

            if (context == null || fpData == null) return;
            FingerPrintCache.dfp = fpData.getDfp();
            FingerPrintCache.expireAt = fpData.getExpireAt();
            FingerPrintCache.ttl = fpData.getTtl();

            long now = System.currentTimeMillis();
            FingerPrintCache.savedAt = now;

            FingerprintStore fingerprintStore = new FingerprintStore(context);
            fingerprintStore.saveFingerprintToPrefs(fpData, now);
            fingerprintStore.saveFingerprintToFile(fpData,now);
    }

    private void requestWithRetry(final Context context, final boolean ifHandleDns, final boolean ifUseCache, final ResultCallback<String> callback
            , final int curCount) {
        sendFingerPrintRequest(context, false, ifHandleDns, ifUseCache, callback,curCount);
    }

    private void sendFingerPrintRequest(final Context context, boolean retry, final boolean ifHandleDns, final boolean ifUseCache,
                                        final ResultCallback<String> callback, final int curCount) {
        HttpRequest<DfpResult> request = buildFingerPrintRequest(context, retry, ifHandleDns, ifUseCache);
        request.enqueue(new Callback2<DfpResult>() {
            @Override
            public void onResponse(DfpResult data) {
                Logger2.log("Finger:RequestDFP---->", "doFailedStuf onResponse fingerPrintData : ", data);
                // A DfpResult that is neither FingerPrintData nor DfpErrorData is dropped, with no
                // retry and no callback.
                if (data != null) {
                    if (data instanceof FingerPrintData) {
                        FingerPrintData fingerPrintData = (FingerPrintData) data;
                        saveFingerPrintData(context, fingerPrintData);
                        if (callback != null) {
                            callback.onSuccess(fingerPrintData.getDfp());
                        }
                    } else if (data instanceof DfpErrorData) {
                        handleRetry(context, callback, curCount);
                    }
                } else {
                    handleRetry(context, callback, curCount);
                }
            }

            // The error message is a JSON body; error_code 4202 resends with a refreshed dim, 4203 stops.
            @Override
            public void onErrorResponse(Exception e) {
                // An exception with an empty message falls through every branch: no retry and no
                // callback.
                if (e != null) {
                    String eString = e.getMessage();
                    if (!TextUtils.isEmpty(eString)) {
                        String errorCode = "";
                        try {
                            JSONObject jsonObject = new JSONObject(eString);
                            errorCode = jsonObject.optString("error_code");
                            if ("4202".equals(errorCode)) {
                                // Keeps curCount, so this resend does not use up a retry step.
                                sendFingerPrintRequest(context, true, ifHandleDns, ifUseCache, callback,curCount);
                            } else if ("4203".equals(errorCode)) {

                                // Ends the chain here without calling the callback.
                                Logger2.log("Finger:RequestDFP---->", "finish because of 4203");
                            } else {
                                handleRetry(context, callback, curCount);
                            }
                        } catch (JSONException e1) {
                            handleRetry(context, callback, curCount);
                        }
                    }
                } else {
                    handleRetry(context, callback, curCount);
                    Logger2.log("Finger:RequestDFP---->", "HttpException e : ", e);
                }
            }
        });
    }

    /**
     * If attempt 1 fails, attempt 2 runs with the custom DNS resolver at count 2. If attempt 2
     * fails, the IP-list fallback runs. Any other count does nothing, so the caller hears of
     * failure only through that fallback.
     */
    private void handleRetry(Context context, ResultCallback<String> callback, int curCount) {
        if (curCount == 1) {
            requestWithRetry(context, true, false, callback,2);
        } else if (curCount == 2) {
            downloadIpList(context, callback);
        }
    }

}
