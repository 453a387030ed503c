/*
 * Obtains a device fingerprint (dfp) from a signing service and stores the values the service
 * returns in DfpState and FingerPrintStorage. A cloud config is loaded first, and its version is
 * sent as cid next to the cached dfp, the device dimensions and a signature. The config lives in
 * the static fields FingerPrintConfig.cloudConfig and cloudConfigValid. Both loaders return early
 * once either field is set, so a failed load is not retried. The dfp request escalates from a
 * plain attempt to a DNS attempt, then to an attempt that first fetches a DNS IP list. Results
 * reach the caller through Callback onSuccess with the dfp or onFailed with a message.
 */
package com.velreren.security.fingerprint.action;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.Protect;
import com.velreren.dfp.core.DeviceDimension;
import com.velreren.dfp.core.net.DnsPolicy;
import com.velreren.dfp.core.data.CloudConfigData;
import com.velreren.dfp.core.data.DfpErrorData;
import com.velreren.dfp.core.data.DfpSuccessData;
import com.velreren.dfp.core.data.FingerPrintData;
import com.velreren.dfp.core.storage.FingerPrintStorage;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.parser.StringResponseParser;
import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;
import com.velreren.security.fingerprint.utils.DfpState;
import com.velreren.security.fingerprint.utils.FingerPrintConfig;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.wrapper.log.LogWrapper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles device fingerprint (DFP) requests and the cloud config they depend on.
 */
public class RequestDFP {

    /**
     * Maps the cloud config body to FingerPrintData. It returns null when
     * FingerPrintUtils.isNullString accepts the body, the CloudConfigDataParser result for valid
     * JSON, and a DfpErrorData on any exception. syncCloudConfig can therefore log a parse failure
     * separately from an empty body.
     */
    static class CloudConfigParser extends StringResponseParser<FingerPrintData> {

        @Override
        public FingerPrintData parse(String httpContent, String encoding) {
            if(FingerPrintUtils.isNullString(httpContent)) {
                LogWrapper.log("Finger:RequestDFP---->", "FingerPrintUtils.isEmpty(data)");
                return null;
            }
            try {
                JSONObject json = new JSONObject(httpContent);
                FingerPrintData parsed = CloudConfigDataParser.parse(json);
                return parsed;
            } catch (Throwable e) {
                e.printStackTrace();
                LogWrapper.log("Finger:RequestDFP---->", e);
                return new DfpErrorData("catch JSONException when parsing data");
            }
        }
    }

    /**
     * Unlike CloudConfigParser, this returns null both for an empty body and for malformed JSON.
     * sendDfpRequest treats that null as a failed attempt and hands it to retryDfpRequest.
     */
    class DFPParser extends StringResponseParser<FingerPrintData> {
        @Override
        public FingerPrintData parse(String httpContent, String encoding) {

            if(FingerPrintUtils.isNullString(httpContent)) {
                return null;
            }

            try {
                JSONObject json = new JSONObject(httpContent);
                FingerPrintData parsed = DfpDataParser.parse(json);
                return parsed;
            } catch (JSONException e) {
                LogWrapper.log("Finger:RequestDFP---->", e);
                return null;
            }
        }
    }
    /**
     * Static, so one flag is shared by every RequestDFP instance. It keeps a second requestDfp
     * from starting while the first is inside its synchronized block.
     */
    private static Boolean isRequesting = false;

    /**
     * 获取云控配置后发出DFP请求，结果通过callBack返回
     */
    public void requestDfp(final Context context, final Callback<String> callBack) {

        // avoid multiple requests at the same time
        if (isRequesting) return;

        synchronized (isRequesting) {
            // Checked again inside the lock because another thread may have set the flag between
            // the unlocked check and entering the block.
            if (isRequesting) {
                return;
            }
            // Set before the blocking syncCloudConfig call below. That call has to finish before
            // startDfpRequest, because buildDfpRequest reads the loaded config version as cid.
            isRequesting = true;

            // get cloud config data
            syncCloudConfig();

            LogWrapper.log("Finger:RequestDFP---->", "retFromNative: " + Protect.getDFInterface6(FingerPrintConfig.configKey));

            // 发出网络请求获取 DFP
            startDfpRequest(context, /* useDns */ false, /* useBackup */ false, callBack, 1);

            Protect.getDFInterface7();

            // Cleared as soon as startDfpRequest returns, whether or not the dfp result or any
            // retry has come back through the callbacks yet.
            isRequesting = false;
        }
    }

    /**
     * 同步获取云控配置，已缓存或之前获取失败时不再请求
     */
    public static void syncCloudConfig() {
        // already failed to get cloud config before
        if(FingerPrintConfig.cloudConfigValid == false){
            LogWrapper.log("Finger:RequestDFP---->", "Failed to get cloud config before, will use default config and not send request again.");
            return;
        }

        // cloud config loaded
        if(FingerPrintConfig.cloudConfig != null){
            LogWrapper.log("Finger:RequestDFP---->", "cloud config existed when call doCloudConfigStufSync, use cached content.");
            return;
        }

        FingerPrintData cloudConfigData = null;
        // execute() hands back the response directly, and its result is read on the next lines, so
        // this call blocks the caller until the config request finishes.
        HttpResponse httpResponse = buildCloudConfigRequest().execute();

        // Each failure path below sets cloudConfigValid to false. From then on, both this method
        // and fetchCloudConfigAsync return at their first check, and the default config is used
        // until something resets the flag.
        if(httpResponse == null) {
            FingerPrintConfig.cloudConfigValid = false;
            LogWrapper.log("Finger:RequestDFP---->", "sync response == null, use default config.");
            return;
        }

        if (httpResponse.getStatusCode() == 200) {
            // The result is whatever CloudConfigParser produced: a CloudConfigData, a DfpErrorData
            // from a parse error, or null for an empty body. Each case is handled below.
            cloudConfigData = (FingerPrintData) httpResponse.getResult();
            LogWrapper.log("Finger:RequestDFP---->", "doCloudConfigStuf onResponse cloudConfigData : ", cloudConfigData);
        } else {
            FingerPrintConfig.cloudConfigValid = false;
            LogWrapper.log("Finger:RequestDFP---->", "Get cloud config failed, use default config. Message: " + httpResponse.getException());
            return;
        }

        if (null != cloudConfigData) {
            if(cloudConfigData instanceof CloudConfigData) {
                FingerPrintConfig.cloudConfig = (CloudConfigData) cloudConfigData;
                LogWrapper.log("Finger:RequestDFP---->", "Get cloud config version：" + FingerPrintConfig.cloudConfig.getVersion());
            }else if(cloudConfigData instanceof DfpErrorData) {
                FingerPrintConfig.cloudConfigValid = false;
                LogWrapper.log("Finger:RequestDFP---->", "cloudConfigData instanceof DFPErrorData, use default config. Message: " + ((DfpErrorData) cloudConfigData).getMessage());
            }else{
                // Any other FingerPrintData subtype counts as a failure too, so only a real
                // CloudConfigData is ever cached.
                FingerPrintConfig.cloudConfigValid = false;
                LogWrapper.log("Finger:RequestDFP---->", "cloudConfigData not instanceof CloudConfigData, use default config.");
            }
        }
        else {
            FingerPrintConfig.cloudConfigValid = false;
            LogWrapper.log("Finger:RequestDFP---->", "null == cloudConfigData, use default config.");
        }
    }

    /**
     * 异步发送云控请求，失败时使用默认值
     */
    public static void fetchCloudConfigAsync() {
        // already failed to get cloud config before
        if(FingerPrintConfig.cloudConfigValid == false){
            LogWrapper.log("Finger:RequestDFP---->", "Failed to get cloud config before, will use default config and not send request again.");
            return;
        }

        // cloud config loaded
        if(FingerPrintConfig.cloudConfig != null){
            LogWrapper.log("Finger:RequestDFP---->", "cloud config existed when call doCloudConfigStufAsync.");
            return;
        }

        // http request
        INetworkCallback<FingerPrintData> callBack = new INetworkCallback<FingerPrintData>() {
            // Unlike the sync path, any result that is not a CloudConfigData, including
            // DfpErrorData, marks the config invalid without logging why.
            public void onResponse(FingerPrintData response) {
                FingerPrintData cloudConfigData = response;
                LogWrapper.log("Finger:RequestDFP---->", "doCloudConfigStuf onResponse cloudConfigData : ", cloudConfigData);
                if (null != cloudConfigData) {
                    if(cloudConfigData instanceof CloudConfigData) {
                        FingerPrintConfig.cloudConfig = (CloudConfigData) cloudConfigData;
                        LogWrapper.log("Finger:RequestDFP---->", "Get cloud config version：" + FingerPrintConfig.cloudConfig.getVersion());
                    }else {
                        FingerPrintConfig.cloudConfigValid = false;
                    }
                } else {
                    FingerPrintConfig.cloudConfigValid = false;
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // A network error also disables further cloud config requests, the same as a bad
                // body.
                FingerPrintConfig.cloudConfigValid = false;
            }
        };
        // The config is applied only when the callback runs. Until then cloudConfig stays null,
        // and buildDfpRequest sends an empty cid.
        buildCloudConfigRequest().sendRequest(callBack);
    }

    /**
     * @param useDns 使用dns访问请求dfp
     */
    private HttpRequest<FingerPrintData> buildDfpRequest(Context context, boolean isFull, boolean useDns, boolean useMainDimens) {
        // dfp
        String dfp = readCachedDfp(context);

        // dim
        String dim = DeviceDimension.getInstance().buildDimension(context, isFull);
        LogWrapper.log("Finger:RequestDFP---->", "buildHttpRequest: " + dim);

        // cid
        String cid = null != FingerPrintConfig.cloudConfig ? FingerPrintConfig.cloudConfig.getVersion() : "";

        // sig
        String toSign = dfp + cid + dim + "ANDROID6.02";
        // sig covers the same dfp, cid and dim values sent as params below, concatenated in that
        // order and followed by the fixed suffix. For example, with no cached dfp and no cloud
        // config, both dfp and cid are empty strings, so only dim plus the suffix is signed.
        String sig = Protect.getQdsf(context, 20, toSign);

        // After logging, DfpState records useMainDimens. Callers pass their useBackUp value here,
        // which is true only on the path from fetchIpThenRequest, so merely building a request
        // changes shared state.
        LogWrapper.log("Finger:RequestDFP---->", "dim is : " + dim);
        LogWrapper.log("Finger:RequestDFP---->", "cid is : " + cid);
        LogWrapper.log("Finger:RequestDFP---->", "toSign is : " + toSign);

        // 记录是否使用备份的标记值
        DfpState.setBackupFlag(useMainDimens);

        LogWrapper.log("Finger:RequestDFP---->", "buildHttpRequest:oldDfp " + dfp);

        // retryTime 0 leaves retries to retryDfpRequest rather than the HTTP layer. Connect and
        // read timeouts are 10 seconds each, and the DFPParser result is delivered on a work
        // thread.
        HttpRequest.Builder<FingerPrintData> builder = new HttpRequest.Builder<FingerPrintData>()
                .url("https://sign.service.example/security/dfp/sign")
                .parser(new DFPParser())
                .method(HttpRequest.Method.POST)
                .retryOnSslError(true)
                .retryTime(0)
                .genericType(FingerPrintData.class)
                .connectTimeout(10 * 1000)
                .callBackOnWorkThread()
                .readTimeout(10 * 1000)
                .addParam("dfp", dfp)
                .addParam("dim", dim)
                .addParam("ver", "6.0")
                .addParam("plat", "ANDROID")
                .addParam("sig", sig)
                .addParam("cid", cid);
        builder.addParam("sw_sig", String.valueOf(2));

        // Only the retry attempts set useDns. The first attempt from requestDfp goes out without a
        // DnsPolicy.
        if (useDns) {
            builder.dnsPolicy(new DnsPolicy(context));
        }

        return builder.build();
    }

    /**
     * A fresh request is built for each call, whether syncCloudConfig runs it with execute or
     * fetchCloudConfigAsync sends it with a callback. Its body goes through CloudConfigParser in
     * both cases.
     */
    private static HttpRequest<FingerPrintData> buildCloudConfigRequest() {
        HttpRequest.Builder<FingerPrintData> builder = new HttpRequest.Builder<FingerPrintData>()
                .url("https://config.service.example/fusion/3.0/switch/ext?content=dfp_config")
                .parser(new CloudConfigParser())
                .method(HttpRequest.Method.GET)
                .retryOnSslError(true)
                .retryTime(0)
                .genericType(FingerPrintData.class)
                .connectTimeout(10 * 1000)
                .callBackOnWorkThread()
                .readTimeout(10 * 1000)
                .addParam("content", "dfp_config")
                .addParam("platform_id", "10");
        return builder.build();
    }

    /**
     * Always a reduced-dimension request (isFull false) that uses DNS. Only fetchIpThenRequest
     * calls it, and it passes mainDimens as true.
     */
    private HttpRequest<FingerPrintData> buildDfpRequestWithDns(final Context context, boolean mainDimens) {
        return buildDfpRequest(context, /* isFull */ false, /* useDns */ true, mainDimens);
    }

    /**
     * 从本地存储读取DFP，读取失败时返回空字符串
     */
    private String readCachedDfp(Context context) {
        // With no context there is no storage to read, so the dfp param and the signed string both
        // start with an empty string.
        if (context == null) return "";

        String dfp = "";
        FingerPrintStorage storage = new FingerPrintStorage(context);
        try {
            // Falls back to the backup copy only when the main read returns null. A
            // FingerPrintExpiredException from either read yields an empty string without trying
            // anything else.
            dfp = storage.readDfp(false);
            if (dfp == null) {
                dfp = storage.readBackupDfp(false);
            }

            if (dfp == null) {
                dfp = "";
            }
        } catch (FingerPrintExpiredException e) {
            dfp = "";
        }

        return dfp;
    }

    private void saveDfpData(Context context, DfpSuccessData dfpSuccessData) {
        // Null input is ignored, so neither DfpState nor storage changes.
        if(context == null || dfpSuccessData == null){
            return;
        }

        DfpState.dfpData = dfpSuccessData.getDfp();
        DfpState.dfpSecondary = dfpSuccessData.getDfpSecondary();
        DfpState.dfpExtra = dfpSuccessData.getDfpExtra();
        // A single timestamp is shared by DfpState and both storage writes, so the three records
        // agree on when the dfp was received.
        DfpState.timestamp = System.currentTimeMillis();

        FingerPrintStorage storage = new FingerPrintStorage(context);
        storage.storeDfp(dfpSuccessData, DfpState.timestamp);
        storage.storeDfpTimestamp(dfpSuccessData, DfpState.timestamp);
    }

    /**
     * 以非全量dim发送DFP请求，count 表示第几次尝试
     */
    private void startDfpRequest(Context context, boolean useDns, boolean useBackUp, Callback<String> callBack, int count) {
        // Every attempt started here uses reduced dimensions. Full dimensions are sent only when
        // sendDfpRequest reacts to error_code 4202.
        sendDfpRequest(context, /* isFull */ false, useDns, useBackUp, callBack, count);
    }

    private void sendDfpRequest(final Context context, boolean isFull, boolean useWithDns, boolean useBackUp,
            final Callback<String> callBack, final int count) {
        // count is the attempt number: 1 for the first request and 2 for the DNS retry. It is
        // passed unchanged to retryDfpRequest, which picks the next step from it.
        HttpRequest<FingerPrintData> fingerPrintHttpRequest = buildDfpRequest(context, isFull, useWithDns, useBackUp);
        INetworkCallback<FingerPrintData> networkCallback = new INetworkCallback<FingerPrintData>() {
            public void onResponse(FingerPrintData response) {
                FingerPrintData fingerPrintData = response;
                LogWrapper.log("Finger:RequestDFP---->", "doFailedStuf onResponse fingerPrintData : ", fingerPrintData);
                if (fingerPrintData != null) {
                    // On success the values are stored before the caller's onSuccess receives the
                    // dfp string.
                    if (fingerPrintData instanceof DfpSuccessData) {
                        final DfpSuccessData dfpSuccessData = (DfpSuccessData)fingerPrintData;
                        saveDfpData(context, dfpSuccessData);
                        if (null != callBack) {
                            callBack.onSuccess(dfpSuccessData.getDfp());
                        }
                    } else if (fingerPrintData instanceof DfpErrorData) {
                        // A DfpErrorData body, or a null from DFPParser, counts as a failed
                        // attempt and moves on to the next retry step.
                        retryDfpRequest(context, callBack, count);
                    }
                } else {
                    retryDfpRequest(context, callBack, count);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (e != null) {
                    String errorDetail = e.getMessage();
                    // The exception message is read as a JSON object holding error_code. A message
                    // that is not JSON goes to the catch and retries. An empty message ends here
                    // with no retry and no callBack call.
                    if (!TextUtils.isEmpty(errorDetail)) {
                        JSONObject errorResponse = null;
                        try {
                            errorResponse = new JSONObject(errorDetail);
                            String statusCode = errorResponse.optString("error_code");
                            if ("4202".equals(statusCode)) {
                                // 4202 resends the same attempt with full dimensions at the same
                                // count, so it does not advance the retry step.
                                sendDfpRequest(context, /* isFull */ true, useWithDns, useBackUp, callBack, count);
                            } else if ("4203".equals(statusCode)) {
                                // 4203 only logs. Neither onSuccess nor onFailed is called on
                                // callBack.
                                LogWrapper.log("Finger:RequestDFP---->", "finish because of 4203");
                            } else {
                                retryDfpRequest(context, callBack, count);
                            }
                        } catch (JSONException noop) {
                            retryDfpRequest(context, callBack, count);
                        }
                    }
                } else {
                    // A null exception still moves to the next retry step.
                    retryDfpRequest(context, callBack, count);
                    LogWrapper.log("Finger:RequestDFP---->", "HttpException e : ", e);
                }
            }
        };
        fingerPrintHttpRequest.sendRequest(networkCallback);
    }

    /**
     * @param callBack 补偿成功与否反馈回去
     */
    private void retryDfpRequest(final Context context, Callback<String> callBack, final int triggerCount) {
        // Step table: count 1 resends with DnsPolicy at count 2, and count 2 goes to
        // fetchIpThenRequest. Any other count does nothing, so the chain is a plain attempt, a DNS
        // attempt and a fetched-IP attempt, plus any 4202 resends.
        if (triggerCount == 1) {
            // start retry, add dns
            startDfpRequest(context, /* useDns */ true, /* useBackup */ false, callBack,
                    /* triggerCount */ triggerCount+1);
        } else if (triggerCount == 2) {
            fetchIpThenRequest(context, callBack);
        }
    }

    private void fetchIpThenRequest(final Context context, final Callback<String> callBack) {
        // 此时仍然没有网络ip，就要去获取ip，然后请求
        if (FingerPrintUtils.getDnsIpCountNum(context) <= 0) {
            FingerPrintUtils.fetchDnsIpList(new Callback<List<String>>() {
                @Override
                public void onSuccess(List<String> ipList) {
                    // A non-empty list stores both its size and the list. An empty list leaves the
                    // stored count unchanged, so the check just below decides whether to go on.
                    if (!ipList.isEmpty()) {
                        FingerPrintUtils.setDnsIpCountNum(context, ipList.size());
                        FingerPrintUtils.saveDnsIpList(context, ipList);
                    }
                    if (FingerPrintUtils.getDnsIpCountNum(context) <= 0) {
                        // 获取IP失败
                        if (null != callBack) {
                            callBack.onFailed("download ip from net is null");
                        }
                        return;
                    }

                    // This last attempt uses DNS with mainDimens true. It reports every outcome
                    // straight to callBack instead of retrying.
                    HttpRequest<FingerPrintData> fingerPrintHttpRequest = buildDfpRequestWithDns(context, true);
                    INetworkCallback<FingerPrintData> networkCallback = new INetworkCallback<FingerPrintData>() {
                        public void onResponse(FingerPrintData fingerPrintData) {
                            LogWrapper.log("Finger:RequestDFP---->", "doFailedStufWithBackup onResponse fingerPrintData : ", fingerPrintData);
                            if (fingerPrintData instanceof DfpSuccessData) {
                                DfpSuccessData dfpSuccessData = (DfpSuccessData) fingerPrintData;
                                saveDfpData(context, dfpSuccessData);

                                if (null != callBack) {
                                    callBack.onSuccess(dfpSuccessData.getDfp());
                                }
                            } else if (fingerPrintData instanceof DfpErrorData){
                                if (null != callBack) {
                                    callBack.onFailed(((DfpErrorData) fingerPrintData).getMessage());
                                }
                                // Besides telling the caller, each failure is also recorded
                                // through FingerPrintUtils.logError, here with the error data's
                                // string form.
                                FingerPrintUtils.logError(context, String.valueOf(fingerPrintData),
                                        0, "dfp data responsed successfully but it was error");
                            } else {
                                if (null != callBack) {
                                    callBack.onFailed("Unknown error");
                                }
                                FingerPrintUtils.logError(context, null,
                                        0, "dfp data responsed successfully but it was null");
                            }
                        }

                        @Override
                        public void onErrorResponse(Exception e) {
                            if (null != callBack) {
                                callBack.onFailed(e.getMessage());
                            }
                            LogWrapper.log("Finger:RequestDFP---->", "HttpException e : ", e,
                                    "; message : ", e.getMessage());
                            FingerPrintUtils.logError(context, null,
                                    0, "dfp data responsed failed:" + e.getMessage());
                        }
                    };
                    fingerPrintHttpRequest.sendRequest(networkCallback);
                }

                @Override
                public void onFailed(List<String> ipList) {
                    if (null != callBack) {
                        callBack.onFailed("get remote Ip failed");
                    }
                    FingerPrintUtils.logError(context, null,
                            0, "get remote Ip failed");
                }
            });
        }
    }
}
