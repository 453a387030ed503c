/*
 * Wraps the SDK's standalone HTTP requests as static calls that keep no state of their own and
 * read uid, token, config and hosts at call time. Requests go through ImHttpIpv6Utils; fixed
 * endpoints come from ApiConst, and the message and offline-command paths are built by apiUrl on
 * the API host. Most failures become a neutral value (0, false, null, an empty VerifiedHost),
 * while sendMessage throws a SendException carrying its SendCode. pullOfflineCommand reads and
 * then advances the per-user command timestamp, so each pull starts where the last one ended.
 */
package com.iqiyi.hcim.http;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.core.im.SendCode;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.HistoryCommand;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.VerifiedHost;
import com.iqiyi.hcim.manager.DomainManager;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.SendException;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's HTTP calls outside the keep-alive connection: standard time, host verification,
 * pingbacks and log uploads, a message sent over HTTP when the connection is down, and the
 * commands that arrived while the user was offline.
 */
public class HCHttpActions {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static String apiUrl(String path) {
        String host = DomainManager.getInstance().api();
        String protocol = HCTools.isIpAddress(host) || host.startsWith("localhost") ? "http" : "https";
        return protocol + "://" + host + "/apis/msg/" + path;
    }

    /** Server time in milliseconds, or 0 when the time server did not answer. */
    public static long getStandardTime() {
        String result = ImHttpIpv6Utils.doGetRequestForString(ApiConst.GET_STANDARD_TIME);
        // A missing or empty answer counts as no answer and yields 0.
        if (TextUtils.isEmpty(result)) {
            return 0;
        }
        try {
            JSONObject object = new JSONObject(result);
            // A JSON answer gives its "t" field, falling back to "time" and then to 0, so
            // {"time":5000} gives 5000.
            return object.optLong("t", object.optLong("time", 0));
        } catch (Exception e) {
            try {
                // An answer that is not JSON is read as a bare number, so " 42 " gives 42;
                // anything else gives 0.
                return Long.parseLong(result.trim());
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
    }

    /** The host server's verdict on an address resolved for the connector host. */
    public static VerifiedHost verifyIp(String host, String ip) {
        String url = ApiConst.GET_VERIFIED_HOST + "?host=" + EncoderUtils.encodeURL(host)
                + "&ip=" + EncoderUtils.encodeURL(ip);
        String result = ImHttpIpv6Utils.doGetRequestForString(url);
        try {
            // A null or unparsable answer throws here and falls through to an empty VerifiedHost;
            // a reply wrapped in "data" is unwrapped, otherwise the top level is read.
            JSONObject object = new JSONObject(result);
            JSONObject data = object.optJSONObject("data");
            return VerifiedHost.fill(data != null ? data : object);
        } catch (Exception e) {
            return new VerifiedHost();
        }
    }

    public static boolean uploadPingback(JSONObject pingback) {
        return postJson(ApiConst.POST_SEND_IM_PINGBACK, pingback.toString());
    }

    public static boolean uploadPingback(JSONArray pingbacks) {
        return postJson(ApiConst.POST_SEND_IM_PINGBACK, pingbacks.toString());
    }

    private static boolean postJson(String url, String json) {
        // Only the status code is checked, and only 200 counts as delivered.
        return ImHttpIpv6Utils.doPostRequestCode(url, RequestBody.create(JSON, json)) == 200;
    }

    public static void uploadLogError(String message) {
        // The message is URL-encoded and appended to the trimmed base URL as its query value; the
        // answer is not looked at.
        ImHttpIpv6Utils.doGetRequest(ApiConst.SIGNAL_UPLOAD_ERROR_URL.trim() + EncoderUtils.encodeURL(message));
    }

    /** The upload's status in what (200 is success) and the answer in obj. */
    public static Message uploadLogInfo(File file) {
        return ImHttpIpv6Utils.doPostFile(ApiConst.SIGNAL_UPLOAD_LOG_URL, file);
    }

    /**
     * Sends a message through the API host. A missing message or signed-out user is BAD_PARAMS,
     * no answer is NETWORK_ERROR, an answer other than success is BAD_RESPONSE_CODE with the
     * server's code as detail.
     */
    public static SendCode sendMessage(BaseMessage message) throws SendException {
        Context context = HCSDK.INSTANCE.getSDKContext();
        String uid = HCPrefUtils.getUid(context);
        if (message == null || TextUtils.isEmpty(uid)) {
            throw new SendException(SendCode.BAD_PARAMS.setMessage("No message or no signed-in user."));
        }
        HCConfig config = HCSDK.INSTANCE.getConfig();
        FormBody.Builder params = new FormBody.Builder();
        params.add("uid", uid);
        params.add("atoken", HCPrefUtils.getAuthToken(context));
        params.add("domain", String.valueOf(config.getServiceName()));
        params.add("business", String.valueOf(config.getBusiness()));
        params.add("msgId", String.valueOf(message.getMessageId()));
        params.add("to", String.valueOf(message.getTo()));
        // A null type or session type is sent as an empty string; the other fields go through
        // String.valueOf, so a null there is sent as the text "null".
        params.add("type", message.getType() == null ? "" : message.getType().getCustomType());
        params.add("sessionType", message.getSessionType() == null ? "" : message.getSessionType().name());
        params.add("body", String.valueOf(message.getBody()));
        JSONObject result = ImHttpIpv6Utils.performPostRequest(apiUrl("message/send"), params.build(), false);
        // A null result and an empty JSON object both count as no answer.
        if (result == null || result.length() == 0) {
            throw new SendException(SendCode.NETWORK_ERROR);
        }
        HttpResult httpResult = HttpResult.fill(result);
        if (!httpResult.isSuccess()) {
            long detail = 0;
            try {
                // The server code is cut down to its digits, so "A00001" gives 1; a code with no
                // digits, or a null code, leaves the detail at 0.
                detail = Long.parseLong(httpResult.getCode().replaceAll("\\D", ""));
            } catch (Exception ignored) {
            }
            throw new SendException(SendCode.BAD_RESPONSE_CODE.setDetailCode(detail).setMessage(httpResult.getMsg()));
        }
        return SendCode.HTTP_OK;
    }

    /**
     * Commands stored for this user since the last one taken (its time is kept per user), as QIM
     * packets; the newest one's time is stored for the next pull.
     */
    public static List<BaseCommand> pullOfflineCommand(Context context) {
        String uid = HCPrefUtils.getUid(context);
        // Without a signed-in user nothing is requested, and the result is null, the same as for a
        // failed or empty reply.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        // The stored time goes into ts as it is, while uid and atoken are URL-encoded.
        String since = HCPrefUtils.getLastCommandTimestamp(context);
        String url = apiUrl("command/offline") + "?uid=" + EncoderUtils.encodeURL(uid)
                + "&atoken=" + EncoderUtils.encodeURL(HCPrefUtils.getAuthToken(context))
                + "&ts=" + since;
        JSONObject result = ImHttpIpv6Utils.performGetRequest(url, null, false);
        HttpResult httpResult = result == null ? null : HttpResult.fill(result);
        if (httpResult == null || !httpResult.isSuccess() || TextUtils.isEmpty(httpResult.getData())) {
            return null;
        }
        List<BaseCommand> commands = new ArrayList<>();
        try {
            // Packets are parsed as QIM with the stored QIM session id; items whose BaseCommand is
            // null are skipped.
            List<HistoryCommand> history = HistoryCommand.fillList(new JSONArray(httpResult.getData()),
                    "qim", HCPrefUtils.getQimSessionId(context));
            long newest = 0;
            for (HistoryCommand item : history) {
                BaseCommand command = item.getBaseCommand();
                if (command != null) {
                    commands.add(command);
                    newest = Math.max(newest, command.getDate());
                }
            }
            // The stored time moves only when at least one command had a positive date, so an
            // empty pull leaves it unchanged; commands dated 100 and 250 store "250".
            if (newest > 0) {
                HCPrefUtils.setLastCommandTimestamp(context, String.valueOf(newest));
            }
        } catch (Exception e) {
            // A parse failure returns whatever was collected before it, possibly nothing, without
            // storing a new time.
            return commands;
        }
        return commands;
    }
}
