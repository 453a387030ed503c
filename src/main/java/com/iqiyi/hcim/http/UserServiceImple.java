/*
 * Implements UserServiceApi by putting each call's arguments into a Bundle and sending it as a GET
 * to BASE_URL plus an endpoint name through one private helper. That helper returns an HttpResult
 * filled from the JSON response, or an empty HttpResult if parsing fails. Every call sends the
 * auth cookie as authcookie, and list arguments are turned into JSON array strings first. One
 * instance is created lazily by a nested holder class.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.RecentRoster;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceImple implements UserServiceApi {

    private static class UserServiceHolder{
        private static final UserServiceApi instance = new UserServiceImple();
    }
    public static UserServiceApi getInstance(){
        return UserServiceHolder.instance;
    }

    /**
     * Each roster's toJson output is parsed back into a JSONObject, so the result is an array of
     * objects rather than an array of quoted strings. A roster whose JSON fails to parse is
     * skipped. An empty list gives "[]", and a null list throws NullPointerException.
     */
    private String getJsonFromBeanList(List<RecentRoster> recently){
        JSONArray jsonArray =  new JSONArray();
        for(RecentRoster roster:recently){
            try {
                JSONObject object = new JSONObject(roster.toJson());
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    private HttpResult performGetRequest(String apiName, Bundle bundle) {
        String requestUrl = BASE_URL+apiName;
        requestUrl = ImHttpIpv6Utils.appendParams(requestUrl,bundle);
        // Only the base URL and endpoint are logged, not the appended parameters, so the auth
        // cookie stays out of this line.
        L.i("[Api][User] performGetRequest, URL: "+BASE_URL+apiName);
        String result = ImHttpIpv6Utils.doGetRequestForString(requestUrl);
        L.i("[Api][User] performGetRequest, RES: "+result);
        try {
            return HttpResult.fill(new JSONObject(result));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached when the response is null or not JSON, or when HttpResult.fill throws. The
        // caller gets a default HttpResult instead of an exception.
        return new HttpResult();
    }

    @Override
    public HttpResult addRecentRosters(String authCookie, List<RecentRoster> recently) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie",authCookie);
        // Adding and removing recent rosters send the same recentRosters array; only the endpoint
        // name differs.
        bundle.putString("recentRosters",getJsonFromBeanList(recently));
        return performGetRequest("add-recent-rosters",bundle);
    }

    @Override
    public HttpResult allUsers(String authCookie) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie",authCookie);
        return performGetRequest("all_users",bundle);
    }

    @Override
    public HttpResult follow(String authCookie, List<String> uids, List<String> nicknames) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie",authCookie);
        // A null or empty list is left out of the query rather than sent as an empty array. For
        // example, uids "a" and "b" become uid set to the JSON text ["a","b"].
        if(uids!=null&&!uids.isEmpty()){
            bundle.putString("uid", new JSONArray(uids).toString());
        }
        if(nicknames!=null&&!nicknames.isEmpty()){
            bundle.putString("name",new JSONArray(nicknames).toString());
        }
        return performGetRequest("follow",bundle);
    }

    @Override
    public HttpResult getRecentRosters(String authCookie) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie",authCookie);
        return performGetRequest("get-recent-rosters",bundle);
    }

    @Override
    public HttpResult info(String authCookie, String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie",authCookie);
        bundle.putString("uid",uuid);
        return performGetRequest("info",bundle);
    }

    @Override
    public HttpResult removeRecentRosters(String authCookie, List<RecentRoster> recently) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie",authCookie);
        bundle.putString("recentRosters",getJsonFromBeanList(recently));
        return performGetRequest("remove-recent-rosters",bundle);
    }

    @Override
    public HttpResult roster(String authCookie, Integer count, Integer offset) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie",authCookie);
        // A null count falls back to 20. offset is sent under the name page and left out entirely
        // when null.
        bundle.putInt("size",count==null?20:count);
        if(offset!=null)
            bundle.putInt("page",offset);
        return performGetRequest("roster",bundle);
    }

    @Override
    public HttpResult unfollow(String authCookie, List<String> uids) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie",authCookie);
        if(uids!=null&&!uids.isEmpty()){
            bundle.putString("uid", new JSONArray(uids).toString());
        }
        return performGetRequest("unfollow",bundle);
    }

    @Override
    public HttpResult update(String authCookie, String sex, Integer age, String signature, String area, String avatarUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie",authCookie);
        // The parameter names differ from the arguments: sex goes as gender, age as locality,
        // signature as description, area as phone and avatarUrl as photourl.
        if(!TextUtils.isEmpty(sex)){
            bundle.putString("gender",sex);
        }
        if(age!=null){
            bundle.putString("locality",String.valueOf(age));
        }
        if(!TextUtils.isEmpty(signature)){
            bundle.putString("description",signature);
        }
        // area is only skipped when null, unlike the other strings, so an empty area is still
        // sent.
        if(area!=null){
            bundle.putString("phone",area);
        }
        if(!TextUtils.isEmpty(avatarUrl)){
            bundle.putString("photourl",avatarUrl);
        }
        return performGetRequest("update",bundle);
    }
}
