/*
 * Calls the group-information backend to create, fetch, list, join, leave, remove and update
 * groups. Each operation builds its own parameters: a form body for most POSTs, a Bundle query for
 * GETs, and a JSON body for update. The request goes through one of three private helpers against
 * BASE_URL, and the resulting JSONObject is handed to HttpResult.fill, with a content parser where
 * data is expected. None of the helpers throws on a bad reply; an unreadable response becomes an
 * empty JSONObject, so failures show up in the HttpResult rather than as exceptions.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseGroup;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoService implements GroupInfoApi {

    public static GroupInfoApi getInstance() {
        return GroupInfoServiceHolder.instance;
    }

    /**
     * Prefixes every id with a comma, then drops the first character. For example, [a, b] builds
     * ",a,b" and returns "a,b", and an empty collection returns "". The collection's iteration
     * order decides the order of the ids, so a Set gives no fixed order.
     */
    private String getUidsStringParam(Collection<String> uids) {
        StringBuilder builder = new StringBuilder();
        for (String uid : uids) {
            builder.append(",");
            builder.append(uid);
        }
        String param = builder.toString();
        return param.length() == 0 ? "" : param.substring(1, param.length());
    }

    /**
     * Appends params to the URL as a query string. The log line shows only BASE_URL and the path,
     * not the appended parameters.
     */
    private JSONObject performGetRequest(String path, Bundle params) {
        String url = ImHttpIpv6Utils.appendParams(BASE_URL + path, params);
        L.i("GroupInfoService performGetRequest, URL: " + BASE_URL + path);
        String res = ImHttpIpv6Utils.doGetRequestForString(url);
        L.i("GroupInfoService performGetRequest, RES: " + res);
        try {
            return new JSONObject(res);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Sends data as the JSON body and passes params separately to doPostJsonRequest. The same
     * empty-object fallback applies on a bad reply.
     */
    private JSONObject performPostJsonRequest(String path, Bundle params, String data) {
        String url = BASE_URL + path;
        L.i("GroupInfoService performPostJsonRequest, URL: " + url + "\nJSON: " + data);
        String res = ImHttpIpv6Utils.doPostJsonRequest(url, params, data);
        L.i("GroupInfoService performPostJsonRequest, RES: " + res);
        try {
            return new JSONObject(res);
        } catch (Exception ex) {
            L.e("CommandServiceImple performPostRequest, RES: " + res);
            return new JSONObject();
        }
    }

    /**
     * Form POST helper used by create, join, leave and remove. It falls back to an empty
     * JSONObject when the reply cannot be parsed.
     */
    private JSONObject performPostRequest(String path, RequestBody params) {
        String url = BASE_URL + path;
        L.i("GroupInfoService performPostRequest, URL: " + url + "\nPARAMS: " + params.toString());
        String res = ImHttpIpv6Utils.doPostRequestForString(url, params);
        L.i("GroupInfoService performPostRequest, RES: " + res);
        try {
            return new JSONObject(res);
        } catch (Exception ex) {
            L.e("CommandServiceImple performPostRequest, RES: " + res);
            return new JSONObject();
        }
    }

    @Override
    public HttpResult<BaseGroup> create(String authToken, String buildTime, String version, String domain, BaseGroup group,
                                        List<String> uids) {
        FormBody.Builder params = new FormBody.Builder();
        params.add("token", authToken);
        // String.valueOf on a String leaves it unchanged, except that a null buildTime becomes the
        // text "null".
        params.add("atype", String.valueOf(buildTime));
        params.add("ver", version);
        params.add("domain", domain);
        params.add("avatarUrl", group.getAvatarUrl());
        params.add("master", group.getMaster());
        params.add("nickname", group.getNickname());
        params.add("description", group.getDescription());
        params.add("uids", getUidsStringParam(uids));
        params.add("memberCapability", String.valueOf(group.getMemberCapability()));
        // The parser writes the reply's groupId onto the passed-in group through setGid, and what
        // setGid returns becomes the data. optString gives "" when the field is missing, and a
        // parse error gives null data.
        return HttpResult.fill(performPostRequest("create", params.build()), new ResponseParser<BaseGroup>() {
            @Override
            public BaseGroup parse(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    return group.setGid(json.optString("groupId"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });
    }

    @Override
    public HttpResult<BaseGroup> get(String authToken, String buildTime, String version, String domain, String gid) {
        Bundle params = new Bundle();
        params.putString("token", authToken);
        params.putString("gid", gid);
        params.putString("atype", String.valueOf(buildTime));
        params.putString("ver", version);
        params.putString("domain", domain);

        // The path is empty, so a single-group lookup is a GET on BASE_URL itself, with gid
        // carried in the query.
        return HttpResult.fill(performGetRequest("", params), new ResponseParser<BaseGroup>() {

            @Override
            public BaseGroup parse(String content) {
                try {
                    // gid is taken from the request argument, not from the reply.
                    return BaseGroup.fill(new JSONObject(content)).setGid(gid);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });
    }

    @Override
    public HttpResult<List<Long>> groups(String authToken, String buildTime, String version, String domain, Integer page, Integer size) {
        // An empty or null token returns at once, without any network call, and the result carries
        // only the message.
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<List<Long>>().setMsg("authToken为空！");
        }
        Bundle params = new Bundle();
        params.putString("token", authToken);
        // A null page or size is sent as the text "null", because String.valueOf is applied to the
        // Integer object.
        params.putString("page", String.valueOf(page));
        params.putString("size", String.valueOf(size));
        params.putString("ver", version);
        params.putString("domain", domain);
        return HttpResult.fill(performGetRequest("user/group", params), new ResponseParser<List<Long>>() {
            @Override
            public List<Long> parse(String content) {
                try {
                    // If the groups array is missing, optJSONArray returns null and data.length()
                    // throws. The catch turns that into null data. Each entry is read as a string
                    // and converted through NumUtils.parseLong.
                    JSONArray data = new JSONObject(content).optJSONArray("groups");
                    List<Long> gids = new ArrayList<>();
                    for (int index = 0; index < data.length(); index++) {
                        gids.add(NumUtils.parseLong(data.optString(index)));
                    }
                    return gids;
                } catch (Exception e) {
                    L.e("HistoryServiceImple groups, parse error: " + e.getMessage());
                }
                return null;
            }
        });
    }

    @Override
    public HttpResult join(String authToken, String buildTime, String version, String domain, String gid, Set<String> uids) {
        FormBody.Builder params = new FormBody.Builder();
        // The uids Set is joined in its own iteration order. The reply is filled with a null
        // parser, so no content is extracted.
        params.add("uids", getUidsStringParam(uids));
        params.add("gid", gid);
        params.add("token", authToken);
        params.add("atype", String.valueOf(buildTime));
        params.add("ver", version);
        params.add("domain", domain);
        return HttpResult.fill(performPostRequest("join", params.build()), null);
    }

    @Override
    public HttpResult leave(String authToken, String buildTime, String version, String domain, String gid, Set<String> uids) {
        FormBody.Builder params = new FormBody.Builder();
        params.add("uids", getUidsStringParam(uids));
        params.add("gid", gid);
        params.add("token", authToken);
        params.add("atype", String.valueOf(buildTime));
        params.add("ver", version);
        params.add("domain", domain);
        return HttpResult.fill(performPostRequest("leave", params.build()), null);
    }

    @Override
    public HttpResult<List<String>> members(String authToken, String buildTime, String version, String domain, String gid) {
        Bundle params = new Bundle();
        params.putString("gid", gid);
        params.putString("token", authToken);
        params.putString("atype", String.valueOf(buildTime));
        params.putString("ver", version);
        params.putString("domain", domain);
        return HttpResult.fill(performGetRequest("group/member", params), new ResponseParser<List<String>>() {
            @Override
            public List<String> parse(String content) {
                try {
                    // Each member may arrive as id@suffix, and everything from the first '@' on is
                    // cut off. For example, "123@x" becomes "123", and "456" stays "456". A
                    // missing member array ends in null data, as in groups.
                    JSONArray data = new JSONObject(content).optJSONArray("member");
                    List<String> members = new ArrayList<>();
                    for (int index = 0; index < data.length(); index++) {
                        String orgin = data.optString(index);
                        int end = orgin.indexOf("@");
                        if (end == -1) {
                            end = orgin.length();
                        }
                        members.add(orgin.substring(0, end));
                    }
                    return members;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });
    }

    @Override
    public HttpResult remove(String authToken, String buildTime, String version, String domain, String gid) {
        FormBody.Builder params = new FormBody.Builder();
        params.add("gid", gid);
        params.add("token", authToken);
        params.add("atype", String.valueOf(buildTime));
        params.add("ver", version);
        params.add("domain", domain);
        return HttpResult.fill(performPostRequest("remove", params.build()), null);
    }

    @Override
    public HttpResult update(String authToken, String buildTime, String version, String domain, String gid, BaseGroup group) {
        // Unlike the other writes, update sends the group as a JSON body built by toJson, while
        // the identifying fields travel in a Bundle.
        Bundle params = new Bundle();
        params.putString("gid", gid);
        params.putString("token", authToken);
        params.putString("atype", String.valueOf(buildTime));
        params.putString("ver", version);
        params.putString("domain", domain);
        return HttpResult.fill(performPostJsonRequest("update", params, group.toJson()), null);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation runs only once.
     */
    private static class GroupInfoServiceHolder {
        private static final GroupInfoApi instance = new GroupInfoService();
    }
}
