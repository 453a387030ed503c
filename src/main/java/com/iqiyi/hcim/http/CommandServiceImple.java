/*
 * Sends device and message-revoke commands to the IM backend as form-encoded POST requests, and
 * wraps each JSON reply in an HttpResult. The base URL is rebuilt on every request from the host
 * DomainManager reports at that moment, so a host change takes effect on the next call.
 * getInstance returns one shared instance, created lazily through a holder class.
 */
package com.iqiyi.hcim.http;

import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OnlineDevice;
import com.iqiyi.hcim.manager.DomainManager;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandServiceImple implements CommandServiceApi {

    public static CommandServiceApi getInstance() {
        return CommandServiceImplHolder.instance;
    }

    private JSONObject performPostRequest(String path, RequestBody params) {
        // path must not begin with a slash, because the base URL from getApiUrl already ends in
        // one.
        return ImHttpIpv6Utils.performPostRequest(getApiUrl() + path, params, false);
    }

    private String getApiUrl() {
        String business = HCSDK.INSTANCE.getConfig().getBusiness().toLowerCase();
        String host = DomainManager.getInstance().api();
        // IP 直连时使用 http
        String protocol = HCTools.isIpAddress(host) ? "http" : "https";
        // The scheme is replaced before the host is inserted, so only the template's own "https"
        // changes and never any "https" text inside the host.
        return "https://@path(host)/apis/msg/"  // 最后/不能省略。
                .replace("https", protocol)
                .replace("@path(business)", business)
                .replace("@path(host)", host);
    }

    @Override
    public HttpResult kickOff(String authToken, String uid, int buildTime,
                              String version,String domain,
                              String fromDeviceId,String kickoffDeviceId) {
        // Identifies the caller by uid, token, build time (sent as atype), version and domain, and
        // names the device to drop in kickoffDeviceId. The reply is wrapped by the single-argument
        // fill, with no content parser.
        FormBody.Builder params = new FormBody.Builder();
        params.add("uid", uid);
        params.add("atoken", authToken);
        params.add("atype", String.valueOf(buildTime));
        params.add("ver", version);
        params.add("domain", domain);
        params.add("deviceId", fromDeviceId);
        params.add("kickoffDeviceId", kickoffDeviceId);
        return HttpResult.fill(performPostRequest("device/kickoff", params.build()));
    }

    @Override
    public HttpResult<List<OnlineDevice>> onlineList(String authToken, String uid, int buildTime,
                                                     String version,String domain) {
        FormBody.Builder params = new FormBody.Builder();
        params.add("uid", uid);
        params.add("atoken", authToken);
        params.add("atype", String.valueOf(buildTime));
        params.add("ver", version);
        params.add("domain", domain);
        // The content string must be a JSON array of devices. If it is not, the parser prints the
        // error and returns null, so the result carries null data.
        return HttpResult.fill(performPostRequest("device/onlinelist", params.build()),
                new ResponseParser<List<OnlineDevice>>() {
                    @Override
                    public List<OnlineDevice> parse(String content) {
                        try {
                            return OnlineDevice.fillList(new JSONArray(content));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * @param uid           消息撤回人
     * @param address       消息会话ID
     * @param conversationType 会话类型
     * @param storeId       消息唯一ID
     * @param data          消息撤回后的提示语
     * @param authToken     token
     * @param atype         buildtime
     * @param ver           version
     * @param privacy       是否隐身
     * @param domain        产品域
     */
    @Override
    public HttpResult<Long> revokeMessage(String uid, String address, String conversationType, String storeId, String data,
                                          String authToken, String atype, String ver, String privacy, String domain) {
        FormBody.Builder params = new FormBody.Builder();
        params.add("from", uid);
        params.add("to", address);
        params.add("chattype", conversationType);
        params.add("msgid", storeId);
        params.add("content", data);
        params.add("atoken", authToken);
        params.add("atype", atype);
        params.add("ver", ver);
        params.add("domain", domain);
        // privacy is the only optional field. It is left out of the form when null or empty, while
        // every other field is always sent.
        if (!TextUtils.isEmpty(privacy)) {
            params.add("privacy", privacy);
        }
        return HttpResult.fill(performPostRequest("revoke.action", params.build()), new ResponseParser<Long>() {
            @Override
            public Long parse(String content) {
                // -1 stands for "no id". It is returned when the reply has no storeId field or
                // when the content is not a JSON object. For example, content {} gives -1.
                long storeId = -1L;
                try {
                    JSONObject json = new JSONObject(content);
                    storeId = json.optLong("storeId", -1L);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return storeId;
            }
        }).setSuccessCode("0");
    }

    /**
     * Holder idiom: this nested class, and so the instance, is initialised on the first
     * getInstance call, and class initialisation runs only once even under concurrent calls.
     */
    private static class CommandServiceImplHolder {
        private static final CommandServiceApi instance = new CommandServiceImple();
    }

}
