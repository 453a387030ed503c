package com.iqiyi.dataloader.utils;

import android.content.Context;

import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The data loader's request parameters: the app's common parameters (a fresh map on every call,
 * so a caller may add its own keys), the signed-in user's id and auth cookie, the device id, and
 * the keys the caches store an entry under (its kind and the id of what it holds).
 */
public class CommonParams {

    private CommonParams() {
    }

    public static HashMap<String, String> getCommonParams() {
        return HttpCommonParams.getCommonParams();
    }

    public static HashMap<String, String> buildCommonParams(Context context) {
        return HttpCommonParams.buildCommonParams(context);
    }

    public static HashMap<String, String> create() {
        return getCommonParams();
    }

    public static Map<String, String> build() {
        return getCommonParams();
    }

    /** Cache key of one entry: its kind and its id, e.g. comic_detail_1001. */
    public static String buildKey(String type, String id) {
        return type + "_" + id;
    }

    /** The signed-in user's id; empty when nobody is signed in. */
    public static String getUserId() {
        String userId = UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : null;
        return userId == null ? "" : userId;
    }

    /** The signed-in user's auth cookie; empty when nobody is signed in. */
    public static String getAuthToken() {
        String cookie = UserInfoHelper.isLogin() ? UserInfoHelper.getAuthCookie() : null;
        return cookie == null ? "" : cookie;
    }

    public static String getQyId() {
        return DeviceIdProvider.getQiyiId(AppState.appContext);
    }
}
