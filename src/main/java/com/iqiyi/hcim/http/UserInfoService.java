/*
 * Fetches and updates one user's profile over HTTP at UserInfoApi.BASE_URL plus an API name. get
 * sends token, uid, atype, ver and domain as query parameters and turns the response data into a
 * BaseUser. update sends the same values in a bundle together with the user's JSON in a POST. Both
 * go through private helpers that parse the response string into a JSONObject, falling back to an
 * empty object, and then pass it to HttpResult.fill.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.entity.BaseUser;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoService implements UserInfoApi {

    public static UserInfoApi getInstance(){
        return UserInfoHolder.instance;
    }

    private static class UserInfoHolder{
        private static final UserInfoApi instance = new UserInfoService();
    }

    private JSONObject performGetRequest(String apiName, Bundle bundle) {
        String requestUrl = UserInfoApi.BASE_URL+apiName;
        requestUrl = ImHttpIpv6Utils.appendParams(requestUrl,bundle);
        // The logged URL leaves out the appended query string, so the token parameter does not
        // appear in this log line.
        L.i("UserInfoService performGetRequest, URL: "+UserInfoApi.BASE_URL+apiName);
        String result = ImHttpIpv6Utils.doGetRequestForString(requestUrl);
        L.i("UserInfoService performGetRequest, RES: "+result);
        try {
            return new JSONObject(result);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A null or non-JSON response makes the JSONObject constructor throw, and the caller then
        // gets an empty object instead of an exception.
        return new JSONObject();
    }

    private JSONObject performPostJsonRequest(String apiName, Bundle bundle,String json) {
        String requestUrl = UserInfoApi.BASE_URL+apiName;
        L.i("UserInfoService performPostJsonRequest, URL: "+requestUrl
                +"\nJSON: "+json);
        String result = ImHttpIpv6Utils.doPostJsonRequest(requestUrl,bundle,json);
        L.i("UserInfoService performPostJsonRequest, RES: "+result);
        try {
            return new JSONObject(result);
        }catch (Exception e){
            L.e("CommandServiceImple performPostRequest, RES: "+result);
            // As with GET, a bad response yields an empty JSONObject, so HttpResult.fill always
            // receives an object.
            return new JSONObject();
        }
    }

    @Override
    public HttpResult<BaseUser> get(String authCookie, String uuid, int accountType, String version, String domain) {
        String apiName = "get";
        Bundle bundle = new Bundle();
        bundle.putString("token",authCookie);
        bundle.putString("uid",uuid);
        bundle.putString("atype",String.valueOf(accountType));
        bundle.putString("ver",version);
        bundle.putString("domain",domain);

        JSONObject result = performGetRequest(apiName,bundle);
        // The parser gets a data string from HttpResult.fill and returns null when that string is
        // not valid JSON, so no BaseUser is built in that case.
        return HttpResult.fill(result, new ResponseParser<BaseUser>() {
            @Override
            public BaseUser parse(String data) {
                try {
                    return BaseUser.fill(new JSONObject(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    @Override
    public HttpResult update(String authCookie, String uuid, int accountType, String ver, String domain, BaseUser userInfo) {
        String apiName = "update";
        Bundle bundle = new Bundle();
        bundle.putString("uid",uuid);
        bundle.putString("token",authCookie);
        bundle.putString("atype",String.valueOf(accountType));
        bundle.putString("ver",ver);
        bundle.putString("domain",domain);

        // userInfo must not be null, because toJson is called on it directly. Its JSON goes in the
        // POST body alongside the bundle values.
        String userJson = userInfo.toJson();
        JSONObject result = performPostJsonRequest(apiName,bundle,userJson);
        return HttpResult.fill(result,null);
    }
}
