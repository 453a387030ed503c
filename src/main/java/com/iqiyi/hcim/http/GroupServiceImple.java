/*
 * Wraps the roster-side group API. Every operation builds a Bundle holding the auth cookie plus
 * its own fields, and sends it as query parameters of a GET to a fixed base URL followed by the
 * operation name. Group ids pass through getRealGid first. Lists of user ids are sent as JSON
 * array text. Each reply is filled straight into an HttpResult, and an unreadable reply yields a
 * blank HttpResult instead of an exception.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupServiceImple implements GroupServiceApi {

    public static GroupServiceApi getInstance() {
        return GroupServiceImplHolder.instance;
    }

    /**
     * Every method that takes a gid routes it through here, so a change in how ids are reduced
     * applies to all of them at once.
     */
    private String getRealGid(String gid) {
        return XMPPUtils.parseUserId(gid);
    }

    private HttpResult performGetRequest(String path, Bundle params) {
        // The log line on the next line prints only the base URL and path, not the query that
        // carries the auth cookie.
        String url = ImHttpIpv6Utils.appendParams("https://chat-mt.example/api/public/group/" + path, params);
        L.i("[Api][Group] performGetRequest, URL: " + "https://chat-mt.example/api/public/group/" + path);
        String res = ImHttpIpv6Utils.doGetRequestForString(url);
        L.i("[Api][Group] performGetRequest, RES: " + res);
        try {
            return HttpResult.fill(new JSONObject(res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the reply cannot be turned into JSON or fill throws. The caller then gets a
        // blank result rather than null.
        return new HttpResult();
    }

    @Override
    public HttpResult create(String authCookie, List<String> invitee) {
        Bundle params = new Bundle();
        params.putString("authcookie", authCookie);
        // The invitee list is sent as JSON array text; for example, the ids u1 and u2 become
        // ["u1","u2"] in the query.
        params.putString("invitee", new JSONArray(invitee).toString());
        return performGetRequest("create", params);
    }

    @Override
    public HttpResult follow(String authCookie, String gid) {
        Bundle params = new Bundle();
        params.putString("authcookie", authCookie);
        params.putString("gid", getRealGid(gid));
        return performGetRequest("follow", params);
    }

    @Override
    public HttpResult info(String authCookie, String gid) {
        Bundle params = new Bundle();
        params.putString("authcookie", authCookie);
        params.putString("gid", getRealGid(gid));
        return performGetRequest("info", params);
    }

    @Override
    public HttpResult invite(String authCookie, String gid, List<String> uid) {
        Bundle params = new Bundle();
        params.putString("authcookie", authCookie);
        params.putString("gid", getRealGid(gid));
        params.putString("uid", new JSONArray(uid).toString());
        return performGetRequest("invite", params);
    }

    @Override
    public HttpResult leave(String authCookie, String gid) {
        Bundle params = new Bundle();
        params.putString("authcookie", authCookie);
        params.putString("gid", getRealGid(gid));
        return performGetRequest("leave", params);
    }

    @Override
    public HttpResult list(String authCookie, Integer size, Integer page) {
        Bundle params = new Bundle();
        params.putString("authcookie", authCookie);
        // size defaults to 20 when null. page is omitted entirely when null, leaving the server's
        // default in effect.
        params.putInt("size", size != null ? size : 20);
        if (page != null) {
            params.putInt("page", page);
        }
        return performGetRequest("list", params);
    }

    @Override
    public HttpResult members(String authCookie, String gid, Integer size, Integer page) {
        Bundle params = new Bundle();
        params.putString("authcookie", authCookie);
        params.putString("gid", getRealGid(gid));
        // members uses a much larger default of 2000 per page when size is null. page is again
        // only sent when given.
        params.putInt("size", size != null ? size : 2000);
        if (page != null) {
            params.putInt("page", page);
        }
        return performGetRequest("members", params);
    }

    @Override
    public HttpResult remove(String authCookie, String gid, List<String> uid) {
        Bundle params = new Bundle();
        params.putString("authcookie", authCookie);
        params.putString("gid", getRealGid(gid));
        // Like invite, the ids to remove go out as one JSON array string in a single uid
        // parameter.
        params.putString("uid", new JSONArray(uid).toString());
        return performGetRequest("remove", params);
    }

    @Override
    public HttpResult rename(String authCookie, String gid, String name) {
        Bundle params = new Bundle();
        params.putString("authcookie", authCookie);
        params.putString("gid", getRealGid(gid));
        // The new name is sent as given, with no empty or null check.
        params.putString("name", name);
        return performGetRequest("rename", params);
    }

    @Override
    public HttpResult unfollow(String authCookie, String gid) {
        Bundle params = new Bundle();
        params.putString("authcookie", authCookie);
        params.putString("gid", getRealGid(gid));
        return performGetRequest("unfollow", params);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation runs only once.
     */
    private static class GroupServiceImplHolder {
        private static final GroupServiceApi instance = new GroupServiceImple();
    }
}
