/*
 * Implements the history calls over HTTP against DomainManager's history host, which is read again
 * for every request. Each public method starts from the common token, domain and business
 * parameters (commonParams, or commonForm for POSTs) and adds its own JSON-encoded argument. It
 * then sends the request through performGetRequest or performPostRequest. The reply goes to
 * HttpResult.fill, together with a ResponseParser that turns the data text into the typed body.
 * Both request helpers return an empty JSONObject instead of null, so fill always gets an object.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HistoryParam;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OfflineMessage;
import com.iqiyi.hcim.manager.DomainManager;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The history service on DomainManager's history host: reads as GET with the query in the URL,
 * changes as form POST. Every request carries the user's token, domain and business; history
 * answers are QIM packets that HistorySession parses for the signed-in user.
 */
public class HistoryServiceImple implements HistoryServiceApi {

    private static final String PROTOCOL_QIM = "qim";

    /**
     * The instance is created when HistoryServiceHolder is first loaded, on the first call here,
     * and class initialization in the JVM makes it a single instance across threads.
     */
    public static HistoryServiceApi getInstance() {
        return HistoryServiceHolder.instance;
    }

    private static class HistoryServiceHolder {
        private static final HistoryServiceApi instance = new HistoryServiceImple();
    }

    private String getHistoryUrl() {
        String host = DomainManager.getInstance().history();
        // An IP address or a host starting with "localhost" is reached over http, any other host
        // over https.
        String protocol = HCTools.isIpAddress(host) || host.startsWith("localhost") ? "http" : "https";
        return protocol + "://" + host + "/apis/history/";
    }

    protected JSONObject performGetRequest(String apiName, Bundle bundle) {
        // The bundle's entries become the URL query; the log line prints the URL without them, so
        // the token does not appear in the log.
        String url = ImHttpIpv6Utils.appendParams(getHistoryUrl() + apiName, bundle);
        L.i("HistoryServiceImple performGetRequest, URL: " + getHistoryUrl() + apiName);
        String result = ImHttpIpv6Utils.doGetRequestForString(url);
        try {
            // A null or non-JSON answer throws here and becomes an empty object.
            return new JSONObject(result);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    protected JSONObject performPostRequest(String apiName, FormBody.Builder bodyBuilder) {
        // A null result is replaced by an empty object, so callers never get null.
        JSONObject result = ImHttpIpv6Utils.performPostRequest(getHistoryUrl() + apiName, bodyBuilder.build(), false);
        return result == null ? new JSONObject() : result;
    }

    private Bundle commonParams(String authToken) {
        Bundle bundle = new Bundle();
        bundle.putString("token", authToken);
        // Domain and business come from HCSDK's config as it stands at each call.
        bundle.putString("domain", String.valueOf(HCSDK.INSTANCE.getConfig().getServiceName()));
        bundle.putString("business", String.valueOf(HCSDK.INSTANCE.getConfig().getBusiness()));
        return bundle;
    }

    private FormBody.Builder commonForm(String authToken) {
        FormBody.Builder builder = new FormBody.Builder();
        Bundle bundle = commonParams(authToken);
        for (String key : bundle.keySet()) {
            // Copies each common parameter into the form; a key whose value is null is sent as an
            // empty string.
            builder.add(key, bundle.getString(key, ""));
        }
        return builder;
    }

    private static String paramsJson(Set<HistoryParam> params) {
        JSONArray array = new JSONArray();
        for (HistoryParam param : params) {
            JSONObject object = new JSONObject();
            try {
                // A non-zero gid marks a group session, and then only the gid is written;
                // otherwise the uid is. For gid 0, uid 7, start 100 and num 20 the entry is
                // {"uid":7,"start":100,"num":20}.
                if (param.getGid() != 0) {
                    object.put("gid", param.getGid());
                } else {
                    object.put("uid", param.getUid());
                }
                object.put("start", param.getStart());
                object.put("num", param.getNum());
            } catch (JSONException ignored) {
            }
            // The entry is added even when a put failed, so the array keeps one entry per param.
            array.put(object);
        }
        return array.toString();
    }

    private static String idsJson(Set<Long> ids) {
        JSONArray array = new JSONArray();
        for (Long id : ids) {
            // Ids go out in the set's iteration order, so {3, 5} may become "[3,5]".
            array.put(id);
        }
        return array.toString();
    }

    private static String viewedJson(Map<Long, Long> viewIds) {
        JSONObject object = new JSONObject();
        for (Map.Entry<Long, Long> entry : viewIds.entrySet()) {
            try {
                // Each key becomes a JSON name with its value as the number, so 12 to 34 gives
                // {"12":34}; a null value leaves its key out of the object.
                object.put(String.valueOf(entry.getKey()), entry.getValue());
            } catch (JSONException ignored) {
            }
        }
        return object.toString();
    }

    private HttpResult<List<HistorySession>> getMessages(String apiName, String authToken, Set<HistoryParam> params) {
        Bundle bundle = commonParams(authToken);
        bundle.putString("params", paramsJson(params));
        // The signed-in uid is read once, before the request, and handed to the parser as the
        // receiver of the parsed sessions.
        final String receiver = HCPrefUtils.getUid(HCSDK.INSTANCE.getSDKContext());
        return HttpResult.fill(performGetRequest(apiName, bundle), new ResponseParser<List<HistorySession>>() {
            @Override
            public List<HistorySession> parse(String data) {
                try {
                    return HistorySession.fillList(new JSONArray(data), PROTOCOL_QIM, receiver);
                } catch (JSONException e) {
                    // Data that is not a JSON array is logged and leaves the body null; the
                    // HttpResult itself is still returned.
                    L.e("HistoryServiceImple getMessages, parse error: " + e.getMessage());
                    return null;
                }
            }
        });
    }

    @Override
    public HttpResult<List<HistorySession>> getPrivateMessage(String authToken, Set<HistoryParam> params) {
        return getMessages("private/messages", authToken, params);
    }

    @Override
    public HttpResult<List<HistorySession>> getGroupMessage(String authToken, Set<HistoryParam> params) {
        return getMessages("group/messages", authToken, params);
    }

    @Override
    public HttpResult<OfflineMessage> getOfflineMessage(String authToken, String dateTag, Business business) {
        Bundle bundle = commonParams(authToken);
        // An empty or null tag leaves the dateTag parameter out entirely.
        if (!TextUtils.isEmpty(dateTag)) {
            bundle.putString("dateTag", dateTag);
        }
        if (business != null) {
            // A given business overwrites the config's value under the same key and is sent as the
            // constant's name.
            bundle.putString("business", business.name());
        }
        return HttpResult.fill(performGetRequest("offline", bundle), new ResponseParser<OfflineMessage>() {
            @Override
            public OfflineMessage parse(String data) {
                try {
                    return OfflineMessage.fill(new JSONObject(data));
                } catch (JSONException e) {
                    // Data that is not a JSON object gives a null body.
                    return null;
                }
            }
        });
    }

    private HttpResult<String> getCurrent(String apiName, String authToken, Set<Long> ids) {
        Bundle bundle = commonParams(authToken);
        bundle.putString("ids", idsJson(ids));
        return HttpResult.fill(performGetRequest(apiName, bundle), new ResponseParser<String>() {
            @Override
            public String parse(String data) {
                // The data text is returned as it is, without parsing.
                return data;
            }
        });
    }

    @Override
    public HttpResult<String> getPrivateCurrent(String authToken, Set<Long> ids) {
        return getCurrent("private/current", authToken, ids);
    }

    @Override
    public HttpResult<String> getGroupCurrent(String authToken, Set<Long> ids) {
        return getCurrent("group/current", authToken, ids);
    }

    @Override
    public HttpResult setPrivateViewed(String authToken, Map<Long, Long> viewIds) {
        FormBody.Builder builder = commonForm(authToken);
        // The read positions go in one form field, viewed, which holds the JSON map built by
        // viewedJson.
        builder.add("viewed", viewedJson(viewIds));
        // The reply is filled without a ResponseParser.
        return HttpResult.fill(performPostRequest("private/viewed", builder));
    }

    @Override
    public HttpResult setGroupViewed(String authToken, Map<Long, Long> viewIds) {
        FormBody.Builder builder = commonForm(authToken);
        builder.add("viewed", viewedJson(viewIds));
        // Builds the same form as setPrivateViewed but posts it to group/viewed.
        return HttpResult.fill(performPostRequest("group/viewed", builder));
    }
}
