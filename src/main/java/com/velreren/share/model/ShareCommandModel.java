/*
 * Requests a share command code (icode) from a remote generate endpoint and reports the outcome
 * through an IshareCommonCallback. generateCommandWord reads optional fields from a JSON string
 * and fills defaults for appType and business. It builds a GET URL with buildCommandUrl and
 * enqueues the request. The response handler then chooses onSuccess, onFailed or onNetworkError.
 * When a command_content template was given, its "$$" placeholder is filled with the returned
 * icode before delivery.
 */
package com.velreren.share.model;

import com.velreren.baselib.utils.JsonUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.parser.StringResponseParser;
import com.velreren.share.helper.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class ShareCommandModel {

    /**
     * A null or empty commandJson leaves every field at its initial value: content and switchUrl
     * stay null and the last three stay empty strings. On a parse error, fields read before the
     * failure keep their values. A null callback means the result is simply dropped.
     */
    public void generateCommandWord(String commandJson,IshareCommonCallback<String> ishareCommonCallback){
        String appType = null;
        String business = null;
        String content = null;
        String switchUrl = null;
        String expireStartTime = "";
        String expireTime = "";
        String actId = "";
        if (!ShareUtils.isEmpty(commandJson)) {
            try {
                JSONObject jsonObject = new JSONObject(commandJson);
                appType = JsonUtil.readString(jsonObject, "appType");
                business = JsonUtil.readString(jsonObject, "business");
                switchUrl = JsonUtil.readString(jsonObject, "command_url");
                content = JsonUtil.readString(jsonObject, "command_content");
                expireStartTime = JsonUtil.readString(jsonObject, "expireStartTime");
                expireTime = JsonUtil.readString(jsonObject, "expireTime");
                actId = JsonUtil.readString(jsonObject, "actId");
            } catch (JSONException e) {
                // A malformed JSON string is only logged, and the request still goes out with the
                // defaults below.
                ExceptionUtils.printStackTrace(e);
            }
        }

        // 未传 appType 时按应用判断传 B 或 A
        if (ShareUtils.isEmpty(appType)){
            appType = ShareUtils.isAppTypeB(QyContext.getAppContext()) ? "B" : "A";
        }

        if (ShareUtils.isEmpty(business)) {
            business = "0";
        }

        // Copied into a final local so the anonymous response callback can capture it.
        final String commandContent = content;
        // The adapter's RequestBuilder adds no common or security parameters of its own.
        new HttpRequest.RequestBuilder<JSONObject>()
                .setParser(new StringResponseParser<JSONObject>() {
                    @Override
                    public JSONObject parse(String data, String encoding) throws Exception {
                        // A body that is not valid JSON makes the JSONObject constructor throw
                        // inside the parser.
                        return new JSONObject(data);
                    }
                })
                .setUrl(buildCommandUrl(switchUrl, appType, business, actId, expireStartTime, expireTime))
                .setMethod(HttpRequest.Method.GET)
                .setResponseClass(JSONObject.class)
                .build()
                .enqueue(new INetworkCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.d("ShareCommandModel: ", "generateCommandWord response is : " + response);
                        String code = JsonUtil.readString(response, "code");
                        String msg = JsonUtil.readString(response, "msg");
                        // Only the exact code "A00000" counts as success. Any other code,
                        // including a missing one, goes to onFailed with the server's code and
                        // msg.
                        if ("A00000".equals(code)) {
                            JSONObject dataObj = JsonUtil.readObj(response, "data");
                            String icode = JsonUtil.readString(dataObj, "icode");
                            if (!ShareUtils.isEmpty(commandContent)) {
                                // Every "$$" is replaced: for example, content "Copy $$ now" with
                                // icode "X1" gives "Copy X1 now". Without content, the bare icode
                                // is delivered.
                                icode = commandContent.replace("$$", icode);
                            }
                            if (ishareCommonCallback != null) {
                                ishareCommonCallback.onSuccess(icode);
                            }
                        } else {
                            if (ishareCommonCallback!=null){
                                ishareCommonCallback.onFailed(code,msg);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        ExceptionUtils.printStackTrace(e);
                        DebugLog.d("ShareCommandModel: ", "onErrorResponse");
                        if (ishareCommonCallback!=null){
                            // Transport and parse errors end up here and are reported as
                            // onNetworkError carrying the exception, never as onFailed.
                            ishareCommonCallback.onNetworkError(e);
                        }
                    }
                });
    }

    /**
     * Only the command value is URL-encoded; the other values are appended exactly as given. A
     * null command becomes an empty content parameter.
     */
    private static String buildCommandUrl(String command, String appType, String business, String actId, String expireStartTime, String expireTime) {

        String encodeUrl = "";
        try {
            encodeUrl = URLEncoder.encode(command == null ? "" : command, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so in practice this catch is not reached.
            ExceptionUtils.printStackTrace(e);
        }
        return "http://icode.example/common/icode/generate/?content=" + encodeUrl
                + "&appType=" + appType
                + "&business=" + business
                + "&actId=" + actId
                + "&expireStartTime=" + expireStartTime
                + "&expireTime=" + expireTime;
    }
}
