/*
 * Gathers client telemetry events (login, message send, push, cloud upload) into PingbackInfo
 * records and sends them over HTTP from one background thread. init must run first: it creates the
 * executor and captures the user, unique id and client version. Without the executor,
 * addIMPingBackInfo drops events. Without those ids, sendSinglePingback drops them. Consecutive
 * login failures for one account are merged into a single record kept in shared preferences, with
 * a count and a summed elapsed time, and are sent as one averaged record later. Uploads that fail
 * for codes above LOGIN_FAILURE go to PingbackStore for a later batch upload.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class IMPingBackManager {

    @Deprecated
    public static final int MESSAGE_SEND = 100;
    @Deprecated
    public static final int MESSAGE_SEND_SUCCESS = 101;
    @Deprecated
    public static final int MESSAGE_SEND_FAILURE = 102;
    @Deprecated
    public static final int MESSAGE_RECEIVED = 103;

    public static final int MESSAGE_CLOUD_UPLOAD_SUCCESS = 105;
    public static final int MESSAGE_CLOUD_UPLOAD_FAILURE = 106;

    /**
     * The numeric order of codes matters: LOGIN_FAILURE is the only code that gets merged, and on
     * a failed upload only codes above it (109 to 117) are written to PingbackStore, while 100 to
     * 108 are lost.
     */
    public static final int LOGIN_SUCCESS = 107;
    public static final int LOGIN_FAILURE = 108;

    // KeepAlive 消息发送成功
    public static final int MESSAGE_SENT_KEEP_ALIVE = 109;
    // HTTP 消息发送成功
    public static final int MESSAGE_SENT_HTTP = 110;

    public static final int MSG_FAILS = 111;

    public static final int MSG_FAILS_NO_NETWORK = 112;

    public static final int PUSH_MESSAGE_SEND_SUCCESS = 113;

    public static final int PUSH_MESSAGE_SEND_FAILURE = 114;

    public static final int MESSAGE_SEND_EXCEPTION = 116;

    public static final int MESSAGE_SEND_EXCEPTION_OTHER = 117;

    /**
     * Stays null until init succeeds; one thread means the stored merge record is read and
     * rewritten by only one task at a time.
     */
    private ExecutorService executor;

    private String clientVersion;

    private String uniqueId;

    private String userId;

    private static final IMPingBackManager INSTANCE = new IMPingBackManager();

    public static IMPingBackManager getInstance() {
        return INSTANCE;
    }

    /**
     * 应用级别接口初始化
     */
    public void init(String userId) {
        // If the config lookup throws, the executor is never created, so every later event is
        // dropped without sending.
        try {
            HCConfig config = HCSDK.INSTANCE.getConfig();
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "IMPingBack-single");
                }
            });
            this.userId = userId;
            this.uniqueId = config.getUniqueId();
            this.clientVersion = config.getClientVersion();
            L.d("IMPingBackManager Init");
        } catch (Exception e) {
            L.d("IMPingBackManager Init error: " + e.getMessage());
        }
    }

    public void checkIMPingBackLog() {
    }

    @Deprecated
    public void addCloudUploadPingBack(final int code, String msgId, long elapsed, long entireTime) {
        // The total upload time goes into uploadTime, which toJson emits unless it is -1.
        PingbackInfo info = new PingbackInfo();
        info.code = code;
        info.extra = msgId;
        info.elapsed = elapsed;
        info.uploadTime = entireTime;

        addIMPingBackInfo(info);
    }

    public void addCloudPushPingBack(final int code, String extra) {
        PingbackInfo info = new PingbackInfo();
        info.code = code;
        // The caller's extra is stored as pushInfo here, and extra is set empty so toJson leaves
        // it out.
        info.extra = "";
        info.pushInfo = extra;
        addIMPingBackInfo(info);
    }

    public void addLoginPingBack(boolean isSuccess, long elapsed, String extra, String pushInfo, String businessSuffix) {
        PingbackInfo info = new PingbackInfo();
        info.code = isSuccess ? LOGIN_SUCCESS : LOGIN_FAILURE;
        info.elapsed = elapsed;
        info.account = extra;
        info.pushInfo = pushInfo;
        info.businessSuffix = businessSuffix;
        addIMPingBackInfo(info);
    }

    public void addMessagePingBack(final int code, final String sendMsgId, String serverMsgId, boolean isUpload, long elapsed,
                                   String extra, String pushInfo) {
        try {
            PingbackInfo info = new PingbackInfo();
            info.code = code;
            info.messageId = sendMsgId;
            info.extra = serverMsgId;
            // flag keeps -1 by default, which toJson omits; message events always set it to 0 or
            // 1.
            info.flag = isUpload ? 1 : 0;
            info.elapsed = elapsed;
            info.account = extra;
            info.pushInfo = pushInfo;

            addIMPingBackInfo(info);
        } catch (Throwable e) {
            L.e("IMPingBackManager addMessagePingBack", e);
        }
    }

    /**
     * 数据缓存
     */
    public void addIMPingBackInfo(final PingbackInfo info) {
        /*
         * 针对耗时部分, 先做一下有效性过滤
         */
        if (info.elapsed != -1 && info.elapsed < 0) {
            L.e("IMPingBackManager addIMPingBackInfo error, elapsed < 0: " + info.elapsed);
            return;
        }
        // An elapsed of -1 means not measured and is let through; other negative values were
        // rejected above, and values over 30000 ms (for example 30001) are rejected here, before
        // any work reaches the executor.
        if (info.elapsed > TimeUnit.SECONDS.toMillis(30)) {
            L.e("IMPingBackManager addIMPingBackInfo error, elapsed > 30s: " + info.elapsed);
            return;
        }

        // With no executor, because init was not called or failed, the event is dropped without a
        // log line.
        try {
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Context context = HCSDK.INSTANCE.getSDKContext();

                        // A missing or unparseable stored record becomes an empty record with code
                        // 0, which both decision helpers read as nothing stored.
                        PingbackInfo storePingback = getStorePingback(context);
                        if (storePingback == null) {
                            storePingback = new PingbackInfo();
                        }

                        if (shouldCollect(storePingback, info)) {
                            // 与存储的可合并, 则只做数字计算, 不直接发送
                            L.d("IMPingBackManager addIMPingBackInfo, collect: " + storePingback.toLogString());
                            // copy is the incoming object itself, so info gains the running
                            // totals; for example, stored count 2 and totalElapsed 1500 plus a new
                            // elapsed of 400 give count 3 and totalElapsed 1900, which is saved
                            // and not sent.
                            PingbackInfo copy = info;
                            copy.count = storePingback.count + 1;
                            copy.totalElapsed = storePingback.totalElapsed + info.elapsed;
                            HCPrefUtils.setBadPingback(context, copy.toJson().toString());
                            return;
                        } else if (shouldDeliverCollection(storePingback, info)) {
                            // 有存储的, 且与新的不一样...
                            // 不一样, 则先把存储的发送了
                            L.d("IMPingBackManager addIMPingBackInfo, deliver: " + storePingback.toLogString());
                            // Sends the average per attempt using integer division: totalElapsed
                            // 1900 over count 3 gives elapsed 633.
                            storePingback.elapsed = storePingback.totalElapsed / storePingback.count;
                            sendSinglePingback(storePingback);
                            // Clearing the preference means the next login failure starts a new
                            // collection rather than adding to a record that was already sent.
                            HCPrefUtils.setBadPingback(context, "");
                            // 然后继续后续判断
                        }

                        // 散单, 直接发送
                        sendSinglePingback(info);
                    }
                });
            }
        } catch (Throwable e) {
            L.e("IMPingBackManager addIMPingBackInfo", e);
        }
    }

    /**
     * With nothing stored, any login failure starts a collection; otherwise it joins only when the
     * account matches, and TextUtils.equals treats two null accounts as equal.
     */
    private boolean shouldCollect(PingbackInfo storePingback, PingbackInfo info) {
        if (storePingback.code == 0) {
            // 只有登录失败才合并...
            return info.code == LOGIN_FAILURE;
        }
        // 只有登录失败才合并...
        return info.code == LOGIN_FAILURE && TextUtils.equals(info.account, storePingback.account);
    }

    /**
     * A failure for a different account returns false from shouldCollect and true here, so the
     * stored record is sent and cleared, and then the new failure is sent on its own instead of
     * starting a new collection. Codes other than the two login codes leave the stored record in
     * place.
     */
    private boolean shouldDeliverCollection(PingbackInfo storePingback, PingbackInfo info) {
        if (storePingback.code == 0) {
            return false;
        }

        if (info.code == LOGIN_SUCCESS) {
            // 有存储, 且新的是登录成功的, 则先发送.
            return true;
        } else if (info.code == LOGIN_FAILURE) {
            // 有存储, 且新的是与存储的不一样, 则先发送.
            return !TextUtils.equals(info.account, storePingback.account);
        }

        return false;
    }

    /**
     * 发送单条数据
     */
    private void sendSinglePingback(final PingbackInfo info) {
        // A code of 0 marks an empty record; a missing unique id, client version or user id
        // (before init, or after a failed init) also drops the event.
        if (info.code == 0 || TextUtils.isEmpty(uniqueId) || TextUtils.isEmpty(clientVersion) || TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            String baseBusiness = HCSDK.INSTANCE.getConfig().getBusiness();
            // A suffix is joined with a hyphen, so base business a and suffix b give a-b; an empty
            // suffix keeps the base unchanged.
            String business = TextUtils.isEmpty(info.businessSuffix) ? baseBusiness : baseBusiness + "-" + info.businessSuffix;
            JSONObject jsonObject = info.toJson();
            jsonObject.put("", uniqueId);
            jsonObject.put("", clientVersion);
            jsonObject.put("", userId);
            jsonObject.put("", "android");
            jsonObject.put("dev", Build.MODEL);
            jsonObject.put("", Build.BRAND);
            jsonObject.put("", "");
            jsonObject.put("", business);
            jsonObject.put("local_ip", HCTools.getIp(HCSDK.INSTANCE.getSDKContext()));
            jsonObject.put("", Build.VERSION.SDK_INT);
            jsonObject.put("", HCTools.getNetworkStatus(HCSDK.INSTANCE.getSDKContext()));
            // The timestamp is sent in seconds, taken from the SDK's standard time in
            // milliseconds.
            jsonObject.put("", TimeUnit.MILLISECONDS.toSeconds(StandardTimeUtils.getStandardTime()));

            jsonObject.remove("");

            L.d("IMPingBackManager sendSinglePingback, send -> " + info.toLogString());
            // Only a failed upload with a code above LOGIN_FAILURE is kept locally for
            // PingbackStore.batchUpload; login events that fail to send are lost.
            if (!HCHttpActions.uploadPingback(jsonObject) && info.code > LOGIN_FAILURE) {
                // 发送失败存储本地...
                PingbackStore.INSTANCE.write(jsonObject.toString());
            }
        } catch (Exception e) {
            L.e("IMPingBackManager sendSinglePingback", e);
        }
    }

    /**
     * code 0 means no event. flag, elapsed and uploadTime use -1 to mean not set, and count and
     * totalElapsed stay 0 outside a merged login-failure record.
     */
    private static class PingbackInfo {
        int code;
        String messageId;
        String extra;
        String account;
        int flag = -1;
        long elapsed = -1;
        long uploadTime = -1;
        String pushInfo;
        long count;
        String businessSuffix;
        // 合并
        long totalElapsed;

        /**
         * Puts only the fields that are set, and all numbers as strings; elapsed is emitted only
         * when above 0, so both -1 and 0 are left out.
         */
        private JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("", String.valueOf(code));
                if (!TextUtils.isEmpty(messageId)) {
                    jsonObject.put("", messageId);
                }
                if (!TextUtils.isEmpty(extra)) {
                    jsonObject.put("", extra);
                }
                if (!TextUtils.isEmpty(pushInfo)) {
                    jsonObject.put("", pushInfo);
                }
                if (!TextUtils.isEmpty(account)) {
                    jsonObject.put("", account);
                }
                if (flag != -1) {
                    jsonObject.put("", String.valueOf(flag));
                }
                if (elapsed > 0) {
                    jsonObject.put("", String.valueOf(elapsed));
                }
                if (uploadTime != -1) {
                    jsonObject.put("", String.valueOf(uploadTime));
                }
                if (count != 0) {
                    jsonObject.put("", String.valueOf(count));
                }
                if (totalElapsed != 0) {
                    jsonObject.put("", String.valueOf(totalElapsed));
                }
            } catch (JSONException e) {
                L.w(e);
            }
            return jsonObject;
        }

        /**
         * Returns null when the code is missing or 0, which getStorePingback passes on and the
         * caller replaces with an empty record.
         */
        private static PingbackInfo fromJson(JSONObject object) {
            int code = object.optInt("");
            if (code == 0) {
                return null;
            }

            PingbackInfo instance = new PingbackInfo();

            instance.code = code;
            if (object.has("")) {
                instance.messageId = object.optString("");
            }
            if (object.has("")) {
                instance.extra = object.optString("");
            }
            if (object.has("")) {
                instance.pushInfo = object.optString("");
            }

            if (object.has("")) {
                instance.flag = NumUtils.parseInteger(object.optString(""));
            }
            if (object.has("")) {
                instance.account = object.optString("");
            }
            if (object.has("")) {
                instance.elapsed = NumUtils.parseLong(object.optString(""));
            }
            if (object.has("")) {
                instance.uploadTime = NumUtils.parseLong(object.optString(""));
            }
            if (object.has("")) {
                instance.count = NumUtils.parseLong(object.optString(""));
            }
            if (object.has("")) {
                instance.totalElapsed = NumUtils.parseLong(object.optString(""));
            }

            return instance;
        }

        private String toLogString() {
            return String.format("", code, count, account);
        }
    }

    /**
     * Returns null when the preference is empty, when its JSON does not parse, or when fromJson
     * rejects it.
     */
    private PingbackInfo getStorePingback(Context context) {
        PingbackInfo info = null;
        try {
            String storePingback = HCPrefUtils.getBadPingback(context);
            if (!TextUtils.isEmpty(storePingback)) {
                JSONObject object = new JSONObject(storePingback);
                info = PingbackInfo.fromJson(object);
            }
        } catch (JSONException e) {
            L.w(e);
        }
        return info;
    }
}
